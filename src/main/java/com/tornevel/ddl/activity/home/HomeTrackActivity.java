/*
 * Hosts the user's track list: once the layout is set and its views are injected, it fills in the
 * title bar and puts a MyTrackFragment into the content container, so the list itself is handled
 * by that fragment.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.fragment.track.MyTrackFragment;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HomeTrackActivity extends BaseActivity{
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_track);
		// Fills the @ViewInject fields from the layout just set, so it has to run after
		// setContentView and before init touches titleTv or rightImg.
		ViewUtils.inject(this);
		
		init();
	}
	
	private void init(){
		initTitle();
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = new MyTrackFragment();
		transaction.replace(R.id.content, fragment);
		transaction.commit();
		
	}
	
	private void initTitle(){
		titleTv.setText(getResources().getString(R.string.home_my_track));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}

}
