/*
 * Static screen for the user's learning section: it sets the title and hides the right image, and
 * its only action opens LearningTimeActivity.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.learning.LearningTimeActivity;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyLearningActivity extends BaseActivity{
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_learing);
		ViewUtils.inject(this);
		
		initTitle();
		
	}
	
	private void initTitle(){
		titleTv.setText("我的学习");
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
		
	}
	
	/**
	 * Public with a single View parameter, the signature Android requires for a click handler
	 * named in a layout's onClick attribute; it hands off to jumpActivity.
	 */
	public void jumpLearningTimeActivity(View v){
		jumpActivity(LearningTimeActivity.class);
	}
	
	

}
