/*
 * Builds a new EnglishListView for each book in the list on every getView call, and never reuses
 * convertView.
 */
package com.tornevel.ddl.adapter.learning;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.view.english.EnglishListView;

import java.util.ArrayList;

/**
 * One book a row.
 */
public class EnglishlistAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LevelListBean> list;

	public EnglishlistAdapter(Context context, ArrayList<LevelListBean> list) {
		this.context = context;
		this.list = list;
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
		return new EnglishListView(context, list.get(position));
	}
}
