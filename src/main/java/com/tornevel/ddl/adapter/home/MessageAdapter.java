/*
 * Lists messages with title, time and a mark shown only while unread. Each row is built from the
 * message at its position, and tapping it starts OrderDetailActivity with that Message as the
 * "message" extra. The context must be an Activity, since the tap handler casts it to apply the
 * slide transition. Recycled rows keep their holder in the view tag.
 */
package com.tornevel.ddl.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.OrderDetailActivity;
import com.tornevel.ddl.model.Message;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Message rows: title, time and an unread mark. Tapping a row opens the message.
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Message> messageList;
	private Context context;

	public MessageAdapter(Context context, ArrayList<Message> messageList) {
		this.messageList = messageList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int index) {
		return messageList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home_message, null);
			ViewUtils.inject(holder, convertView);
			// The font is applied once, when the row is inflated; recycled rows keep it.
			UIUtil.customFont(holder.title);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final Message message = messageList.get(position);
		holder.title.setText(message.title);
		holder.time.setText(message.time);
		// GONE for read messages, so the mark frees its space; it is set on every bind because
		// rows are recycled.
		holder.readMark.setVisibility(message.isread ? View.GONE : View.VISIBLE);
		// A fresh listener is set on each bind, so a recycled row always opens the message now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("message", message);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.self);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.title)
		private TextView title;

		@ViewInject(R.id.time)
		private TextView time;

		@ViewInject(R.id.readMark)
		private TextView readMark;
	}
}
