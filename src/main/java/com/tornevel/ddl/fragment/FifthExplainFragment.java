/*
 * Shows the last explanation screen of the registration flow and lets the user either leave or go
 * on to fill in profile details. After view injection it formats the explain_tip6 string with
 * registerResult.setInfoPt wrapped in a pink HTML font tag. It then wires two buttons. Both
 * buttons finish the host activity and send a log whose first code is "5". The second code is "0"
 * for cancel and "1" for the set-info button, which also opens SetUserInfoActivity.
 */
package com.tornevel.ddl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.login.SetUserInfoActivity;
import com.tornevel.ddl.model.RegisterResultBean;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注册流程第五步
 */
public class FifthExplainFragment extends Fragment {
	/**
	 * Must be assigned by the caller before the view is created, because onCreateView reads
	 * setInfoPt from it without a null check.
	 */
	public RegisterResultBean registerResult;

	@ViewInject(R.id.cancelBtn)
	private TextView cancelBtn;

	@ViewInject(R.id.setMsgBtn)
	private TextView setMsgBtn;

	@ViewInject(R.id.description)
	private TextView description;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_fifth_explain,
				container, false);
		ViewUtils.inject(this, view);

		String data = getResources().getString(R.string.explain_tip6);
		// explain_tip6 must hold one format placeholder, which receives the coloured font tag.
		// Html.fromHtml then turns that tag into coloured text instead of showing it literally.
		data = String.format(data, "<font color='#ff77e5'>"
				+ registerResult.setInfoPt + "</font>");
		description.setText(Html.fromHtml(data));

		// 设置缎带字体
		UIUtil.customFont(cancelBtn);
		UIUtil.customFont(setMsgBtn);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);

				// 上报取消按钮的点击日志
				Utils.upCommonlogs(getActivity(), "5", "0", "0", "", "");
			}
		});

		setMsgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish only marks the activity to close, so it can still launch
				// SetUserInfoActivity and set the transition within this same click.
				getActivity().finish();
				getActivity().startActivity(
						new Intent(getActivity(), SetUserInfoActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						android.R.anim.fade_out);

				// 上报设置资料按钮的点击日志
				Utils.upCommonlogs(getActivity(), "5", "1", "0", "", "");
			}
		});

		return view;
	}
}
