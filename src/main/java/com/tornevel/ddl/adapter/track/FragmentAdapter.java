/*
 * Supplies ViewPager pages, one per picture path, each a track PicFragment built from the whole
 * array and its own position; the page count is the array length and every title is empty.
 */
package com.tornevel.ddl.adapter.track;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tornevel.ddl.fragment.track.PicFragment;

public class FragmentAdapter extends FragmentPagerAdapter {

	private String[] picList;

	public FragmentAdapter(FragmentManager fm, String[] picList) {
		super(fm);
		this.picList = picList;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = PicFragment.newInstance(picList,
				position);
		return fragment;
	}

	@Override
	public int getCount() {
		return picList.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
}
