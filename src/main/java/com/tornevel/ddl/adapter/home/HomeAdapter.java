/*
 * Binds a list of PersonalItem entries to rows of item_home, each showing a title, an icon and,
 * for the entry whose target class is MessageListActivity, an unread counter. Callers set the
 * public userBean and unreadCount fields. getView reads unreadCount when a row is bound, and the
 * click handler reads userBean when a row is tapped. Tapping a row starts the item's target
 * activity with the user and title as extras, so the context passed in must be an Activity.
 */
package com.tornevel.ddl.adapter.home;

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
import com.tornevel.ddl.activity.home.MessageListActivity;
import com.tornevel.ddl.model.PersonalItem;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
	/**
	 * Read inside the click handler rather than at bind time, so a later assignment still reaches
	 * rows already on screen.
	 */
	public UserBean userBean;
	/**
	 * Shown on the message row only when nonzero; a value of 3 shows "3", while 0 hides the badge.
	 */
	public int unreadCount = 0;

	private LayoutInflater inflater;
	private ArrayList<PersonalItem> personalItemList;
	private Context context;

	public HomeAdapter(Context context, ArrayList<PersonalItem> personalItemList) {
		this.personalItemList = personalItemList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return personalItemList.size();
	}

	@Override
	public Object getItem(int index) {
		return personalItemList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		// Recycled rows carry their ViewHolder as tag, so inflation, field injection and font
		// setup happen only for newly created rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home, null);
			ViewUtils.inject(holder, convertView);
			UIUtil.customFont(holder.itemName);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final PersonalItem personalItem = personalItemList.get(position);
		holder.itemName.setText(personalItem.title);
		// picRes must be a drawable resource id; it becomes the icon's background, not its image
		// source.
		holder.icon.setBackgroundDrawable(context.getResources().getDrawable(
				personalItem.picRes));

		// Compares class identity, so only the item targeting exactly MessageListActivity gets the
		// badge; the else branch hides it so a recycled view never keeps another row's count.
		if (personalItem.className == MessageListActivity.class && unreadCount != 0) {
			holder.msgNum.setText(unreadCount + "");
			holder.msgNum.setVisibility(View.VISIBLE);
		} else {
			holder.msgNum.setVisibility(View.GONE);
		}

		// Each bind installs a fresh listener that captures this position's item, replacing
		// whatever a recycled view had.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, personalItem.className);
				intent.putExtra("user", userBean);
				intent.putExtra("title", personalItem.title);
				// The cast that follows assumes the adapter was built with an Activity context;
				// the slide-in transition is applied right after the launch.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.self);
			}

		});

		return convertView;
	}

	/**
	 * Fields are filled by ViewUtils.inject from the annotated ids in item_home.
	 */
	class ViewHolder {
		@ViewInject(R.id.itemName)
		private TextView itemName;

		@ViewInject(R.id.msgNum)
		private TextView msgNum;

		@ViewInject(R.id.icon)
		private ImageView icon;
	}
}
