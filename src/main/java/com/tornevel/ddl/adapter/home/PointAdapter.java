/*
 * Lists PersonalItem entries as rows of item_home_point, each showing the item's title and its
 * coin count after a multiplication sign. The adapter only reads its list and attaches no click
 * handling to rows.
 */
package com.tornevel.ddl.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.PersonalItem;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PointAdapter extends BaseAdapter {
	public int msg;

	private LayoutInflater inflater;
	private ArrayList<PersonalItem> personalItemList;

	public PointAdapter(Context context, ArrayList<PersonalItem> personalItemList) {
		this.personalItemList = personalItemList;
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
		// Only fresh rows are inflated, injected and given the custom font; recycled rows reuse
		// the holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home_point, null);
			ViewUtils.inject(holder, convertView);
			UIUtil.customFont(holder.label);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final PersonalItem personalItem = personalItemList.get(position);
		holder.label.setText(personalItem.title);
		// String concatenation renders a coin value of 5 as "×5".
		holder.coin.setText("×" + personalItem.coin);
		return convertView;
	}

	/**
	 * Populated by ViewUtils.inject from R.id.label and R.id.coin.
	 */
	class ViewHolder {
		@ViewInject(R.id.label)
		private TextView label;

		@ViewInject(R.id.coin)
		private TextView coin;
	}

}
