/*
 * Shows one Life entry passed in the starting Intent under the key "life": its intro text, and its
 * pictures in a swipeable pager with a line indicator. init reads the extra and fills the views.
 * It then hides the user name, time and location rows and logs a visit through Utils.upCommonlogs.
 * onCreate must inject the views before init runs, because init writes to them.
 */
package com.tornevel.ddl.activity.life;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.track.FragmentAdapter;
import com.tornevel.ddl.model.Life;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.LinePageIndicator;

public class LifeDetailActivity extends BaseActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.rightImg)
	private ImageView rightImg;

	@ViewInject(R.id.pager)
	private ViewPager mPager;

	@ViewInject(R.id.indicator)
	private LinePageIndicator mIndicator;

	@ViewInject(R.id.intro)
	private TextView intro;
	
	@ViewInject(R.id.username)
	private TextView username;
	
	@ViewInject(R.id.time)
	private TextView time;
	
	@ViewInject(R.id.location)
	private TextView location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_life_detail);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * function: 对控件进行初始化
	 */
	private void init() {
		initTitle();
		// The extra is required. The cast result is read right away with no null check, so the
		// extra must be present and must be a Life.
		Life life = (Life) getIntent().getSerializableExtra("life");
		String[] picList = life.picList;
		intro.setText(life.intro);
		initScrollView(picList);
		username.setVisibility(View.GONE);
		time.setVisibility(View.GONE);
		location.setVisibility(View.GONE);
		Utils.upCommonlogs(this, "11", "", "", "", "");
	}

	private void initScrollView(String[] picList) {
		// With a null picList no adapter is set, and the pager and indicator stay empty. The
		// indicator is bound only after the adapter because LinePageIndicator needs a pager that
		// already has an adapter.
		if (picList != null) {
			FragmentAdapter mAdapter = new FragmentAdapter(
					getSupportFragmentManager(), picList);
			mPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mPager);
		}
	}

	/**
	 * function: 初始化标题栏
	 */
	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.leisure));
		UIUtil.customFont(titleTv);
		// The right title image is hidden because this screen offers no action there.
		rightImg.setVisibility(View.GONE);
	}

	@Override
	public void back() {
		finish();
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
		LogUtils.commonlogs(this, "ddl12lshjt-ht");
	}
}
