/*
 * Supplies the three pages of a ViewPager from a fixed switch: TVInteractionFragment,
 * CheckPointListFragment and an EventFragment. getCount must stay equal to the number of switch
 * cases.
 */
package com.tornevel.ddl.adapter.participation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tornevel.ddl.fragment.participation.CheckPointListFragment;
import com.tornevel.ddl.fragment.participation.EventFragment;
import com.tornevel.ddl.fragment.participation.TVInteractionFragment;

public class ParticipatePageAdapter extends FragmentPagerAdapter {  

	public ParticipatePageAdapter(FragmentManager fm) {
		super(fm);
	}  
	
	@Override  
	public Fragment getItem(int position) {
		// Positions outside 0–2 fall through and return null.
		Fragment fragment = null;
		switch (position) {
		case 0://在线参与
			fragment = new TVInteractionFragment();
			break;
		case 1:
			fragment = new CheckPointListFragment();
			break;
		case 2://活动
			// The EventFragment's url field is set to "getAllActivity" before the pager adds it.
			fragment = new EventFragment();
			((EventFragment) fragment).url = "getAllActivity";
			break;
		}
		return fragment;
	}  

	@Override  
	public int getCount() {  
		return 3;  
	}  
}
