/*
 * Serves a caller-supplied list of ready-made fragments as ViewPager pages, one page per entry in
 * list order, with every page title empty.
 */
package com.tornevel.ddl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ExplainAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> explainList;

	public ExplainAdapter(FragmentManager fm,
			ArrayList<Fragment> explainList) {
		super(fm);
		this.explainList = explainList;
	}

	@Override
	public Fragment getItem(int position) {
		// Position indexes straight into the list, so it must stay below getCount().
		return explainList.get(position);
	}

	@Override
	public int getCount() {
		return explainList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

}
