/*
 * Hosts a three-page ViewPager of participation fragments with a row of three icon buttons that
 * mirror the current page. Tapping a button or swiping both end in setButtonSelected, which
 * highlights one icon and resets the other two. The "index" extra chooses the starting page, and
 * any value other than 1 or 2 opens page 0. Pages 0, 1 and 2 map to the interaction, checkpoint
 * and event buttons.
 */
package com.tornevel.ddl.activity.participation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.participation.ParticipatePageAdapter;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 活动
 * 
 */
public class ParticipationActivivty extends BaseActivity {

	public static final String TAG = ParticipationActivivty.class.getSimpleName();
	@ViewInject(R.id.titleTv)
	private TextView mBarTitletv;
	@ViewInject(R.id.leftImg)
	private ImageView mBarLeftImgim;
	@ViewInject(R.id.rightImg)
	private ImageView mBarRightImgim;

	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.interactionBtn)
	private ImageView mInteractionbtn;
	@ViewInject(R.id.eventBtn)
	private ImageView mEventbtn;
	@ViewInject(R.id.checkPointBtn)
	private ImageView mCheckPointbtn;
	/**
	 * Support fragment manager handed to ParticipatePageAdapter, which supplies the three pages.
	 */
	private FragmentManager manager;
	/**
	 * 活动索引，0-直播，1-凯旋关卡,2-活动
	 */
	private int mIndex = 0;
	private ParticipatePageAdapter pageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set and used only once, after the listener is attached, to
		// choose the first page.
		mIndex = getIntent().getIntExtra("index", 0);
		setContentView(R.layout.activity_participate_main);
		// Fills the @ViewInject fields; every field use below depends on this running after
		// setContentView.
		ViewUtils.inject(this);
		mBarTitletv.setText(getString(R.string.participate));
		mBarLeftImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setVisibility(View.GONE);
		UIUtil.customFont(mBarTitletv);

		manager = getSupportFragmentManager();
		pageAdapter = new ParticipatePageAdapter(manager);
		mViewPager.setAdapter(pageAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Swipes reach here as well as button taps, so the icons follow the page either
				// way.
				switch (index) {
				case 0:
					LogUtils.commonlogs(ParticipationActivivty.this, "ddl12lcy-zb");
					setButtonSelected(mInteractionbtn);
					break;
				case 1:
					LogUtils.commonlogs(ParticipationActivivty.this, "ddl12lcyzb-cg");
					setButtonSelected(mCheckPointbtn);
					break;
				case 2:
					LogUtils.commonlogs(ParticipationActivivty.this, "ddl12lcyzb-hd");
					setButtonSelected(mEventbtn);
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		// The listener is attached first so that a start on page 1 or 2 also highlights the
		// matching icon.
		switch (mIndex) {
		case 1:
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			mViewPager.setCurrentItem(2);
			break;
		default:
			mViewPager.setCurrentItem(0);
			break;
		}
	}

	// 设置fragment的显示
	/**
	 * 活动
	 * 
	 * @param v
	 */
	public void setEventFragment(View v) {
		LogUtils.commonlogs(this, "ddl12lcyzb-hd");
		setButtonSelected((ImageView) v);
		mViewPager.setCurrentItem(2);
	}

	/**
	 * 直播
	 * 
	 * @param v
	 */
	public void setInteractionFragment(View v) {
		LogUtils.commonlogs(this, "ddl12lcy-zb");
		setButtonSelected((ImageView) v);
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 凯旋关卡
	 * 
	 * @param v
	 */
	public void setCheckPointFragment(View v) {
		LogUtils.commonlogs(this, "ddl12lcyzb-cg");
		setButtonSelected((ImageView) v);
		mViewPager.setCurrentItem(1);
	}

	/**
	 * 设置主clicked和selected的状态
	 * 
	 * @param but
	 */
	private void setButtonSelected(ImageView but) {
		// All three icons are reset first, so only the button whose id matches gets its hover
		// image.
		mEventbtn.setImageResource(R.drawable.icon_participate_event);
		mInteractionbtn.setImageResource(R.drawable.icon_participate_live);
		mCheckPointbtn.setImageResource(R.drawable.icon_participate_checkpoint);
		if (but.getId() == R.id.eventBtn)
			but.setImageResource(R.drawable.icon_participate_event_hover);
		if (but.getId() == R.id.interactionBtn)
			but.setImageResource(R.drawable.icon_participate_live_hover);
		if (but.getId() == R.id.checkPointBtn)
			but.setImageResource(R.drawable.icon_participate_checkpoint_hover);
	}

	
	/**
	 * Switches to the checkpoint page without a view click, passing the checkpoint button so its
	 * icon is highlighted.
	 */
	public void showCheckpointFragment(){
		setCheckPointFragment(mCheckPointbtn);
	}
	/**
	 *返回事件 
	 */
	@Override
	public void back() {
		LogUtils.commonlogs(this, "ddl12lcy-ht");
		super.back();
		}
}
