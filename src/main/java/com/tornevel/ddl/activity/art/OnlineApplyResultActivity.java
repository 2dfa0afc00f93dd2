/*
 * Displays the submitted enrollment read from the "artApply" intent extra, which
 * OnlineApplyActivity adds after a successful submit. init sets the title, applies the custom font
 * to the result fields, and copies each ArtApply field into its TextView.
 */
package com.tornevel.ddl.activity.art;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.model.ArtApply;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 在线报名的结果页
 */
public class OnlineApplyResultActivity extends BaseActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.nameText)
	private TextView nameText;
	@ViewInject(R.id.ageText)
	private TextView ageText;
	@ViewInject(R.id.sexText)
	private TextView sexText;
	@ViewInject(R.id.cityText)
	private TextView cityText;
	@ViewInject(R.id.contactText)
	private TextView contactText;
	@ViewInject(R.id.classText)
	private TextView classText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_apply_result);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		initTitle();
		// 填写结果
		ArtApply artApply = (ArtApply) getIntent().getSerializableExtra(
				"artApply");
		UIUtil.customFont(nameText);
		UIUtil.customFont(ageText);
		UIUtil.customFont(sexText);
		UIUtil.customFont(cityText);
		UIUtil.customFont(classText);
		// The values arrive already trimmed by the submitting page.
		nameText.setText(artApply.name);
		ageText.setText(artApply.age);
		sexText.setText(artApply.sex);
		cityText.setText(artApply.city);
		contactText.setText(artApply.phone);
		classText.setText(artApply.trainingClass);
	}

	/**
	 * 标题栏初始化
	 */
	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.online_apply_result));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
}
