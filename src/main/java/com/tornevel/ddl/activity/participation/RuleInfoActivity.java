/*
 * Shows a rule-detail page whose content comes entirely from its layout. onCreate only sets the
 * title bar: the title text and font, with the left image shown and the right image hidden. Going
 * back logs a fixed key before leaving.
 */
package com.tornevel.ddl.activity.participation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 规则详情 */
public class RuleInfoActivity extends BaseActivity {
    public static final String TAG = RuleInfoActivity.class.getSimpleName();
	@ViewInject(R.id.titleTv)
	private TextView mBarTitletv;
	@ViewInject(R.id.rightImg)
	private ImageView mBarRightImgim;
	@ViewInject(R.id.leftImg)
	private ImageView mBarLeftImgim;

    /** @see com.tornevel.ddl.activity.common.BaseActivity#onCreate(android.os.Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Views are injected after setContentView, because injection looks the ids up in this
		// layout.
		setContentView(R.layout.activity_participate_rule_detail);
		ViewUtils.inject(this);
		mBarTitletv.setText(getString(R.string.ruleTitle));
		mBarLeftImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setVisibility(View.GONE);
		UIUtil.customFont(mBarTitletv);
	}
	
    @Override
    public void back() {
        // Logged before super.back so the event is recorded while the activity is still running.
        LogUtils.commonlogs(this, "ddl12lcyzbjs-ht");
        super.back();
    }
}
