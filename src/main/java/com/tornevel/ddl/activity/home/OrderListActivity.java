/*
 * Renders an order screen with no data: it sets and styles the title, hides the right image and
 * gives the empty-view text the custom font, but loads nothing and binds no list.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderListActivity extends BaseActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.emptyView)
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		initTitle();
		// The empty view gets the same custom font as the title, so the two match when it is the
		// only content shown.
		UIUtil.customFont(emptyView);
	}

	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.home_myorder));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
}
