/*
 * Adapter for the challenge list: each row shows the CheckpointBean's image and name. Tapping a
 * row logs the bean's logKey through LogUtils, then starts DifficultyLevelActivity with the bean's
 * id and name. It applies the slide transition on the context, which therefore must be an
 * Activity. Rows are recycled through a holder kept in the view tag.
 */
package com.tornevel.ddl.adapter.participation;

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
import com.tornevel.ddl.activity.participation.DifficultyLevelActivity;
import com.tornevel.ddl.model.participation.CheckpointBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;

import java.util.ArrayList;

/**
 * 闯关列表：一行一个关卡，点击进入该关卡的难度选择
 */
public class CheckpointAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CheckpointBean> list;

	public CheckpointAdapter(Context context, ArrayList<CheckpointBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder's views are looked up and the font is applied only when the row is first
			// inflated.
			convertView = inflater.inflate(R.layout.item_checkpoint, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			UIUtil.customFont(holder.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CheckpointBean bean = list.get(position);
		// pic is used as a drawable resource id here, not as a URL.
		holder.img.setImageResource(bean.pic);
		holder.name.setText(bean.name);
		// The listener is replaced on every bind, so a recycled row logs and opens the bean now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging happens before the screen starts, so it is recorded even if the launch
				// fails.
				LogUtils.commonlogs(context, bean.logKey);
				Intent intent = new Intent(context, DifficultyLevelActivity.class);
				intent.putExtra("id", bean.id);
				intent.putExtra("name", bean.name);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.self);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}
}
