/*
 * Shows the about screen. Once the layout is set and the views are injected, it sets the localized
 * title in the custom font, hides the right-hand title image and shows the version as "V "
 * followed by Constant.vsn.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的-关于我们
 *
 */
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.verson)
    private TextView verson;
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.rightImg)
    private ImageView rightImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run after setContentView so the annotated fields are bound from the inflated
        // layout. Until then they are null, and initTitle would fail on them.
        ViewUtils.inject(this);

        initTitle();
        verson.setText("V " + Constant.vsn);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {

        titleTv.setText(getResources().getString(R.string.home_about_label));
        UIUtil.customFont(titleTv);
        // The right image has no action on this screen, so it is hidden.
        rightImg.setVisibility(View.GONE);
    }

}
