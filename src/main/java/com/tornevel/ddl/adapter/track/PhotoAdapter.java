/*
 * Supplies ViewPager pages, one per entry in list, each built by the fragment-package PicFragment
 * with that entry passed twice and fixed 0, 0, false arguments; titles are empty.
 */
package com.tornevel.ddl.adapter.track;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tornevel.ddl.fragment.PicFragment;

public class PhotoAdapter extends FragmentPagerAdapter {

	private String[] list;

	public PhotoAdapter(FragmentManager fm, String[] list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		String pic = list[position];

		return PicFragment.newInstance(pic, pic, 0, 0,
				false);
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
}
