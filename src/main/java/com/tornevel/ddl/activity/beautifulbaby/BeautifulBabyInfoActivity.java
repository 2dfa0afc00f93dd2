/*
 * Shows a title and an HTML introduction taken from the "title" and "intro" intent extras, with
 * the header's right image hidden. back closes the screen with a slide-out-right transition and
 * logs the event.
 */
package com.tornevel.ddl.activity.beautifulbaby;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 显示标题和介绍信息
 */
public class BeautifulBabyInfoActivity extends BaseActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.intro)
	private TextView intro;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_baby_info);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		Intent intent = getIntent();
		titleTv.setText(intent.getStringExtra("title"));
		// Html.fromHtml turns the intro's markup into styled text, so tags in the extra are
		// rendered rather than shown literally.
		intro.setText(Html.fromHtml(intent.getStringExtra("intro")));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
	
	/**
	 * 返回事件
	 */
	@Override
	public void back() {
		finish();
		// Called right after finish, so this exit uses these animations instead of the default
		// transition.
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
		LogUtils.commonlogs(BeautifulBabyInfoActivity.this, "ddl12bbjs-ht");
	}

}
