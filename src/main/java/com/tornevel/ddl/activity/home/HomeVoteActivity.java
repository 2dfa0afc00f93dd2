/*
 * Shows the user's vote list by configuring an EventFragment and placing it in the content
 * container; the activity itself only sets the title text and hides the right-hand image.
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

public class HomeVoteActivity extends BaseActivity{

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_vote);
		ViewUtils.inject(this);
		
		init();
	}

	private void init(){
		initTitle();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		EventFragment mEventFragment = new EventFragment();
		// Both fields are assigned on the new instance before the transaction is committed, so the
		// fragment already carries its endpoint name and activity type when it is attached.
		mEventFragment.url = "myActivities";
		mEventFragment.mActivityType = "2";
		// replace removes whatever fragment is in R.id.content before adding this one.
		transaction.replace(R.id.content, mEventFragment);
		transaction.commit();
	}
	
	private void initTitle(){
		titleTv.setText(getResources().getString(R.string.home_my_vote));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
	
}
