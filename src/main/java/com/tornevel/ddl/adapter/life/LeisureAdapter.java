/*
 * Shows a list of Life items, one row each, with a picture loaded from the item's picUrl, its
 * intro text in the app font, and a status icon that is always hidden. Rows are reused through a
 * ViewHolder kept in the row's tag; its fields are filled by xUtils annotation injection. Tapping
 * a row opens LifeDetailActivity with the tapped Life as the "life" extra, plays a slide-in
 * transition, and logs a key ending in the item's lifeId. refresh swaps in a new list and redraws.
 */
package com.tornevel.ddl.adapter.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.life.LifeDetailActivity;
import com.tornevel.ddl.model.Life;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class LeisureAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Life> lifeList;//列表数据
	private Context context;
	private BitmapUtils bitmapUtils;
		
	//适配器
	public LeisureAdapter(Context context,ArrayList<Life> lifeList) {
		this.lifeList = lifeList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * 刷新数据
	 * @param lifeList
	 */
	public void refresh(ArrayList<Life> lifeList) {
		// Only the reference is stored, so later changes to the caller's list appear on the next
		// redraw; a null list would make getCount throw.
		this.lifeList = lifeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lifeList.size();
	}

	@Override
	public Object getItem(int position) {
		return lifeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_track_life, null);
			
			// Fills the holder's fields by matching each ViewInject id in the new row; it runs
			// before setTag so a reused row always carries a filled holder.
			ViewUtils.inject(holder, convertView);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Life life = lifeList.get(position);
		bitmapUtils.display(holder.icon,life.picUrl);
		holder.intro.setText(life.intro);
		UIUtil.customFont(holder.intro);
		
		// Set on every bind, so a reused row never shows the icon.
		holder.statuIcon.setVisibility(View.GONE);
		
		// A new listener replaces the previous one on each bind, so a reused row opens the item
		// now at its position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,LifeDetailActivity.class);
				intent.putExtra("life", life);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.self);
				LogUtils.commonlogs(context,"ddl12lsh-"+life.lifeId);
			}
		});
		return convertView;
	}

	class ViewHolder{
		@ViewInject(R.id.icon)
		ImageView icon;
		@ViewInject(R.id.intro)
		TextView intro;
		@ViewInject(R.id.statuIcon)
		ImageView statuIcon;
	}
}
