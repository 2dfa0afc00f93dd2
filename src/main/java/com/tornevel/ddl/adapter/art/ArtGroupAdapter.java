/*
 * Renders a list of ArtGroup entries as rows with a title and an icon, and opens that group's
 * screen when a row is tapped. getView reuses recycled rows through an injected holder, binds the
 * entry at that position, and installs a listener that puts the entry into the intent, plays a
 * slide-in animation, then logs an event whose tag depends on the row index. The transition call
 * needs the context to be an Activity.
 */
package com.tornevel.ddl.adapter.art;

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
import com.tornevel.ddl.activity.art.ArtGroupActivity;
import com.tornevel.ddl.model.ArtGroup;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ArtGroupAdapter extends BaseAdapter{
	
	private ArrayList<ArtGroup> artTroupeList;
	private Context context;
	private LayoutInflater inflater;
	
	public ArtGroupAdapter(Context context,ArrayList<ArtGroup> artTroupeList){
		this.artTroupeList = artTroupeList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return artTroupeList.size();
	}

	@Override
	public Object getItem(int position) {
		return artTroupeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_art_groupe, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ArtGroup artGroup = artTroupeList.get(position);
		holder.title.setText(artGroup.itemTitle);
		UIUtil.customFont(holder.title);
		// picRes is a drawable resource id, resolved through the context's resources each time the
		// row is bound.
		holder.labelIcon.setBackgroundDrawable(context.getResources().getDrawable(artGroup.picRes));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ArtGroupActivity.class);
				// putExtra only accepts the ArtGroup because its class is Serializable or
				// Parcelable; the receiving screen reads it back under the "artGroup" key.
				intent.putExtra("artGroup", artGroup);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.self);
				// Only the first four rows log an event, each with its own fixed tag; any later
				// row opens its screen without logging.
				switch (position) {
				 case 0:
					 LogUtils.commonlogs(context, "ddl12yst-dt");
					 break;
				 case 1:
					 LogUtils.commonlogs(context, "ddl12yst-jj");
					 break;
				 case 2:
					 LogUtils.commonlogs(context, "ddl12yst-kc");
					 break;
				 case 3:
					 LogUtils.commonlogs(context, "ddl12yst-sz");
					 break;
				 default:
					 break;
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		@ViewInject(R.id.labelIcon)
		ImageView labelIcon;
		@ViewInject(R.id.title)
		TextView title;
	}

}
