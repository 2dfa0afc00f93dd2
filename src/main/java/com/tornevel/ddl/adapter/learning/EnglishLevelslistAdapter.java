/*
 * Lays out the grade list in rows of two EnglishLevelViews, using the two-grade constructor for a
 * full pair and the one-grade constructor for a lone last grade.
 */
package com.tornevel.ddl.adapter.learning;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornevel.ddl.model.EnglishLevelBean;
import com.tornevel.ddl.view.english.EnglishLevelView;

import java.util.List;

/**
 * Grades two to a row; an odd last grade takes the first slot of its row alone.
 */
public class EnglishLevelslistAdapter extends BaseAdapter {

	private Context context;
	private List<EnglishLevelBean> list;

	public EnglishLevelslistAdapter(Context context, List<EnglishLevelBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Rounds up: 5 grades give (5 + 1) / 2 = 3 rows, and 4 give 2.
		return (list.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the first grade of the row's pair.
		return list.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int first = position * 2;
		// Example with 5 grades: row 2 has first = 4, and 5 < 5 is false, so it shows grade 4
		// alone. A new view is built on every call; convertView is never reused.
		if (first + 1 < list.size()) {
			return new EnglishLevelView(context, list.get(first), list.get(first + 1));
		}
		return new EnglishLevelView(context, list.get(first));
	}
}
