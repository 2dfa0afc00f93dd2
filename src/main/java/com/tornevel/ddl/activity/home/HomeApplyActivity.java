/*
 * Shows the user's sign-ups: sets the title, hides the right-hand image and places an
 * EventFragment in R.id.content that loads from the "myActivities" endpoint with activity type
 * "4".
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.fragment.participation.EventFragment;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的报名
 */
public class HomeApplyActivity extends BaseActivity {
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_apply);
		ViewUtils.inject(this);
		init();
	}

	private void init(){
		initTitle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		EventFragment mEventFragment = new EventFragment();
		// Both fields are set before the commit, which runs asynchronously, so the fragment has
		// them by the time it attaches.
		mEventFragment.url = "myActivities";
		mEventFragment.mActivityType = "4";
		// Replace swaps out any fragment already held in R.id.content instead of stacking a second
		// one.
		transaction.replace(R.id.content, mEventFragment);
		transaction.commit();
	}
	
	private void initTitle(){
		titleTv.setText(getResources().getString(R.string.home_my_apply));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
}
