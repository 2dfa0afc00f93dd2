/*
 * Fills the first registration explanation screen from the caller-set registerResult. It shows
 * phone and pwd after their resource labels, and formats explain_tip1 with pt wrapped in a pink
 * HTML font tag for the description.
 */
package com.tornevel.ddl.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.RegisterResultBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注册流程第一步
 */
public class FirstExplainFragment extends Fragment {
	/**
	 * Set by the caller before onCreateView; phone, pwd and pt are read from it without null
	 * checks.
	 */
	public RegisterResultBean registerResult;

	@ViewInject(R.id.username)
	private TextView username;

	@ViewInject(R.id.password)
	private TextView password;

	@ViewInject(R.id.description)
	private TextView description;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_first_explain,
				container, false);
		ViewUtils.inject(this, view);

		Resources res = getResources();
		// The label and value are joined by plain concatenation, so any separator must already be
		// part of the string resource.
		username.setText(res.getString(R.string.username) + registerResult.phone);
		password.setText(res.getString(R.string.password) + registerResult.pwd);
		
		String data = res.getString(R.string.explain_tip1);
		data = String.format(data, "<font color='#ff77e5'>" +registerResult.pt + "</font>");
		description.setText(Html.fromHtml(data));

		return view;
	}
}
