/*
 * Binds a list of EventBean to rows of item_event, showing the title, a start–end date line, an
 * optional address and a picture that BitmapUtils loads with event_default_pic as its placeholder.
 * Tapping a row picks a target screen from the bean's activityType and voteType and starts it with
 * the bean attached. The adapter keeps the caller's list by reference: setData swaps it and
 * redraws, and getData hands back that same list.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.participation.ApplyActivity;
import com.tornevel.ddl.activity.participation.OnlineActivity;
import com.tornevel.ddl.activity.participation.PicVoteActivity;
import com.tornevel.ddl.activity.participation.VoteActivity;
import com.tornevel.ddl.model.participation.EventBean;
import com.tornevel.ddl.util.DateUtil;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 活动
 */
public class EventAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private BitmapUtils	 mImageFetcher;
	private Context context;
	/**
	 * The empty list is replaced by the constructor argument, and getCount calls size() on it, so
	 * the data passed in must not be null.
	 */
	private ArrayList<EventBean> list = new ArrayList<EventBean>();
	
	
	public EventAdapter(Context context,ArrayList<EventBean> data) {
		this.inflater =  LayoutInflater.from(context);
		this.list = data;
		this.context = context;
		mImageFetcher = new BitmapUtils(context);
		// One placeholder covers both the loading and the failed state for every row's picture.
		mImageFetcher.configDefaultLoadFailedImage(R.drawable.event_default_pic);
		mImageFetcher.configDefaultLoadingImage(R.drawable.event_default_pic);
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
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		// ViewHolder pattern: the child views are looked up once per inflated row and kept in the
		// tag, so a recycled row skips findViewById.
		if (convertView == null) {
			
			// Inflating with a null parent means the layout_ attributes on the root of item_event
			// are ignored.
			convertView = inflater.inflate(R.layout.item_event, null);
			
			holder = new ViewHolder();
			
			holder.event_title = (TextView) convertView.findViewById(R.id.title);
			holder.event_time = (TextView) convertView.findViewById(R.id.time);
			holder.event_address = (TextView) convertView.findViewById(R.id.address);
			holder.img = (ImageView) convertView.findViewById(R.id.event_img);
			
			convertView.setTag(holder);
			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			final EventBean bean = list.get(position);
			holder.event_title.setText(bean.activityTitle);
			// eventTimeFormat takes two arguments, the start and end dates, each formatted by
			// DateUtil.getCustomDateUnpadded.
			String str = String.format(context.getString(R.string.eventTimeFormat),
					DateUtil.getCustomDateUnpadded(bean.activityStartdate),
					DateUtil.getCustomDateUnpadded(bean.activityEndtime));
			holder.event_time.setText(str);
			UIUtil.customFont(holder.event_title);
			// Loading is asynchronous, so the placeholder shows until the picture arrives; a
			// recycled row gets the new bean's URL.
			mImageFetcher.display(holder.img,bean.activityPic);
			
			// Both branches set visibility because a recycled row may still carry GONE or VISIBLE
			// from an earlier bean; null and empty addresses both hide the line.
			if(TextUtils.isEmpty(bean.activityAddress)) {
				holder.event_address.setVisibility(View.GONE);
			} 
			else {
				holder.event_address.setText(context.getString(R.string.location)+bean.activityAddress);
				holder.event_address.setVisibility(View.VISIBLE);
			}
			// The listener is replaced on every bind, so a recycled row always opens its current
			// bean.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtils.commonlogs(context, "ddl12hd-"+bean.activityId);
					// ApplyActivity is the default, so any activityType other than "1", "2" or
					// "4", including null, opens it. For example, type "2" with voteType 1 opens
					// PicVoteActivity, and type "2" with any other voteType opens VoteActivity.
					Class<? extends BaseActivity> clazz = ApplyActivity.class;

					if("1".equals(bean.activityType))
						clazz = OnlineActivity.class;
					else if("2".equals(bean.activityType)) {
						clazz = VoteActivity.class;
						if (bean.voteType==1) {
							clazz = PicVoteActivity.class;
						}
					}
					else if("4".equals(bean.activityType))
						clazz = ApplyActivity.class;
					
					Intent intent = new Intent(context,clazz);
					// putExtra only accepts the bean if EventBean is Serializable or Parcelable,
					// and the target screen reads it under the key "eventBean".
					intent.putExtra("eventBean", bean);
					context.startActivity(intent);
				}
			});
			
		return convertView;
	}
	

	private class ViewHolder {
		 
		TextView  event_title;  //活动标题
		TextView event_time;   //活动起止时间
		TextView event_address;
	 
		ImageView img;
	}
	
	public void setData(ArrayList<EventBean> data){
		// The list is replaced, not copied, so later changes the caller makes to it also need
		// notifyDataSetChanged.
		this.list = data;
		notifyDataSetChanged();
	}
	
	public ArrayList<EventBean> getData(){
		return this.list;
	}
	
	
}
