/*
 * Shows one track passed as a serializable Track extra: its pictures in a ViewPager with a line
 * indicator, plus intro, time, location and, except for type 1, the author. The type extra, 0 if
 * absent, also picks the title: my tracks for 1 and all tracks otherwise. Each opening sends a
 * common log record with code 10.
 */
package com.tornevel.ddl.activity.track;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.track.FragmentAdapter;
import com.tornevel.ddl.model.Track;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.LinePageIndicator;

public class TrackDetailActivity extends BaseActivity {

	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(R.id.indicator)
	private LinePageIndicator mIndicator;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.time)
	private TextView timeText;
	@ViewInject(R.id.location)
	private TextView location;
	@ViewInject(R.id.intro)
	private TextView intro;
	@ViewInject(R.id.username)
	private TextView username;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_life_detail);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		int type = intent.getIntExtra("type", 0);
		initTitle(type);
		// The track extra is read without a check; its fields fill the text views below.
		Track track = (Track) intent.getSerializableExtra("track");
		String[] picList = track.picList;
		intro.setText(track.intro);
		
		// Type 1 hides the author line; every other type shows the author after the track_username
		// label.
		if (type == 1) {
			username.setVisibility(View.GONE);
		} else {
			username.setText(getResources().getString(R.string.track_username)
					+ track.author);
		}
		
		// Time and location each get their label string as a prefix.
		timeText.setText(getResources().getString(R.string.track_time)
				+ track.uploadTime);
		location.setText(getResources().getString(R.string.track_location)
				+ track.location);
		initScrollView(picList);

		Utils.upCommonlogs(this, "10", "", "", "", "");
	}

	/**
	 * Without a picture list the pager gets no adapter and the indicator stays unbound.
	 */
	private void initScrollView(String[] picList) {
		if (picList != null) {
			FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(),
					picList);
			mPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mPager);
		}
	}

	private void initTitle(int type) {
		if(type==1){
			titleTv.setText(getResources().getString(R.string.my_track));
		}else{
			titleTv.setText(getResources().getString(R.string.all_track));
		}
		
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}

	@Override
	public void back() {
		finish();
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
		LogUtils.commonlogs(this, "ddl12xsjt-ht");
	}
}
