/*
 * Pages through a list of Picture records and builds a fresh PicFragment for each page from that
 * record's bigPic, smallPic, width and height, plus one scale flag shared by all pages.
 */
package com.tornevel.ddl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tornevel.ddl.fragment.PicFragment;
import com.tornevel.ddl.model.Picture;

import java.util.ArrayList;

public class PhotoAdapter extends FragmentPagerAdapter {

	private ArrayList<Picture> list;
	/**
	 * Fixed at construction and handed unchanged to every fragment this adapter creates.
	 */
	private boolean scale;

	public PhotoAdapter(FragmentManager fm, ArrayList<Picture> list,
			boolean scale) {
		super(fm);
		this.list = list;
		this.scale = scale;
	}

	@Override
	public Fragment getItem(int position) {
		Picture picBean = list.get(position);
		return PicFragment.newInstance(picBean.bigPic, picBean.smallPic,
				picBean.width, picBean.height, scale);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

}
