/*
 * Supplies the two pages of a ViewPager: position 0 is a new PropShopFragment and position 1 is a
 * new MyPropFragment. Only the shop page receives the PT change callback, and only when one was
 * passed in.
 */
package com.tornevel.ddl.adapter.participation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tornevel.ddl.fragment.participation.MyPropFragment;
import com.tornevel.ddl.fragment.participation.PropShopFragment;
import com.tornevel.ddl.interfaces.IPTChangeCallBack;

/**
 * 道具商店和我的道具的ViewPager
 */

public class PropPageAdapter extends FragmentPagerAdapter {
    private IPTChangeCallBack callback  = null;

    public PropPageAdapter(FragmentManager fm,IPTChangeCallBack _callback) {
        super(fm);
        this.callback = _callback;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount limits the pager to positions 0 and 1; any other position would return null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new PropShopFragment();
                if(callback != null){
                    ((PropShopFragment)fragment).setPTChangeCallback(callback);
                }
                break;
            case 1:
                fragment = new MyPropFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
