/*
 * Binds one string per row, showing its text in the custom font plus a radio button. Whether the
 * button shows, and which row is checked, both come from the single checkPosition passed at
 * construction. The adapter never changes that value, so the checked row stays fixed for the
 * adapter's life.
 */
package com.tornevel.ddl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.util.UIUtil;

/**
 * Rows of SelectDialog. checkPosition ≥ 0 checks that row, NOSELECT checks none, NORADIO shows no
 * radio buttons.
 */
public class SelectAdapter extends BaseAdapter {
	private Context context;
	private String[] array;
	private int checkPosition;

	public SelectAdapter(Context context, String[] array, int checkPosition) {
		this.context = context;
		this.array = array;
		this.checkPosition = checkPosition;
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set on each call, not only when the view is
		// inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select, parent, false);
		}
		TextView selectName = (TextView) convertView.findViewById(R.id.selectName);
		RadioButton radioBtn = (RadioButton) convertView.findViewById(R.id.radioBtn);
		selectName.setText(array[position]);
		UIUtil.customFont(selectName);
		// Visibility is reset on every bind so that recycled rows do not keep an earlier state.
		radioBtn.setVisibility(checkPosition == SelectDialog.NORADIO ? View.GONE : View.VISIBLE);
		// Any checkPosition that is not a row index leaves every button unchecked.
		radioBtn.setChecked(position == checkPosition);
		return convertView;
	}
}
