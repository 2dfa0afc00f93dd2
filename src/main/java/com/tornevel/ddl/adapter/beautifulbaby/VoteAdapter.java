/*
 * Lists vote activities by name and, for a logged-in user, opens the detail screen of the activity
 * whose name was tapped. getView reuses rows through an injected holder and binds the name, and
 * the click listener sits on the text view rather than on the row. The context must be a
 * FormActivity, which supplies the login check, and an Activity for the slide transition.
 */
package com.tornevel.ddl.adapter.beautifulbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.beautifulbaby.VoteDetailActivtiy;
import com.tornevel.ddl.activity.common.FormActivity;
import com.tornevel.ddl.model.VoteActivity;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class VoteAdapter extends BaseAdapter{
	private ArrayList<VoteActivity> voteActivityList;
	private Context context;
	private LayoutInflater inflater;
	public VoteAdapter(Context context,ArrayList<VoteActivity> voteActivityList){
		this.voteActivityList = voteActivityList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return voteActivityList.size();
	}

	@Override
	public Object getItem(int position) {
		return voteActivityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_vote, null);		
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		final VoteActivity voteActivity = voteActivityList.get(position);
		holder.voteItem.setText(voteActivity.activityName);
		UIUtil.customFont(holder.voteItem);
		// Because the listener is on the TextView, a tap only counts when it lands on the text
		// view itself.
		holder.voteItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the user is not logged in the tap does nothing here; the logged-in path
				// also logs an event tagged with the activity id.
				if(((FormActivity)context).isLogined()){
					Intent intent = new Intent(context,VoteDetailActivtiy.class);
					intent.putExtra("voteActivity", voteActivity);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.self);
					LogUtils.commonlogs(context, "ddl12bbtp-"+voteActivity.activityId);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.voteItem)
		TextView voteItem;
	}

}
