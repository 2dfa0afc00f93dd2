/*
 * Signs a user in with a phone number and password, then claims the daily login award. The login
 * button only starts Saripaar validation. onValidationSucceeded calls login, whose callback calls
 * loginSuccess when the server returns success with a uid. loginSuccess stores uid and phone in
 * shared preferences, posts the award request and closes the screen, opening RewardActivity when
 * the award was not yet given. The register and forgotten-password links replace this screen with
 * their own activities.
 */
package com.tornevel.ddl.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.common.RewardActivity;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.CommonJson;
import com.tornevel.ddl.model.LoginBean;
import com.tornevel.ddl.model.Reward;
import com.tornevel.ddl.service.GetUserInfoService;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements
		Validator.ValidationListener{
	public static final String TAG = LoginActivity.class.getSimpleName();
	@ViewInject(R.id.leftImg)
	private ImageView mBarLeftImgim;
	@ViewInject(R.id.titleTv)
	private TextView mBarTitletv;
	@ViewInject(R.id.rightImg)
	private ImageView mBarRightImgim;
	/**
	 * The order values set the sequence in which the four rules are checked, phone before
	 * password. The phone pattern accepts a mobile number made of 1, a digit from 3 to 9 and nine
	 * more digits, such as 13812345678. It also accepts a landline made of 0, two or three digits,
	 * a hyphen and seven or eight digits, such as 010-12345678.
	 */
	@Required(message = "手机号码不能够为空", order = 1)
	@Regex(message = "手机号码必须为合法的手机号码", pattern = "(^1[3-9]{1}[0-9]{9}$)|(^0[0-9]{2,3}-[0-9]{7,8}$)", order = 2)
	@ViewInject(R.id.phoneNum)
	private EditText mPhoneNumet;
	/**
	 * The password must be 6 to 12 ASCII letters or digits, so abc12 (five characters) fails rule
	 * 4 while abc123 passes.
	 */
	@Password(message = "密码不能够为空", order = 3)
	@Regex(message = "密码为6到12位的数字或字母", pattern = "^[0-9a-zA-Z]{6,12}$", order = 4)
	@ViewInject(R.id.password)
	private EditText mPasswordet;
	@ViewInject(R.id.forgetPwd)
	private TextView mForgetPwdbtn;
	@ViewInject(R.id.login)
	private Button mLoginib;
	private Validator mValidator;
	private String phoneNum;
	/**
	 * Becomes true once the award callback has already closed the screen, so requestFinish does
	 * not call finish a second time.
	 */
	private boolean mFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		mBarTitletv.setText(getString(R.string.login));
		UIUtil.customFont(mBarTitletv);
		UIUtil.customFont(mLoginib);
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		init();
	}

	private void init() {
		mBarLeftImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setImageResource(R.drawable.title_registe_selector);
	}

	@OnClick({ R.id.rightImg, R.id.forgetPwd, R.id.login })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.forgetPwd:
			jumpActivity(ResetPasswordActivity.class);
			LogUtils.commonlogs(this, "ddl12dl-mima");
			// finish removes the login screen from the back stack, so leaving the reset screen
			// does not return here; the register case does the same.
			finish();
			break;

		case R.id.rightImg:
			LogUtils.commonlogs(this, "ddl12dl-zhuce");
			jumpActivity(RegisterActivity.class);
			finish();
			break;
		case R.id.login:
			mValidator.validate();
			break;
		default:
			break;
		}
	}

	@Override
	public void back() {
		LogUtils.commonlogs(this, "ddl12dl-ht");
		super.back();
	}

	private void login() {
		LogUtils.e(TAG, "LOGIN()");
		// Kept in a field so the success callback passes loginSuccess the number that was actually
		// sent.
		phoneNum = mPhoneNumet.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", "");
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("phone", phoneNum);
		params.put("pwd", mPasswordet.getText().toString());
		String url = Constant.BaseLocation + "login";
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
				LogUtils.e(TAG, result);
				Gson gson = new Gson();
				LoginBean bean = gson.fromJson(result, LoginBean.class);
				if (bean != null && bean.success) {
					// A successful response with an empty uid does nothing: nothing is stored, no
					// service starts and no message is shown.
					if (!TextUtils.isEmpty(bean.uid)) {
						loginSuccess(bean.uid,phoneNum);
						startService(new Intent(LoginActivity.this, GetUserInfoService.class));
					}
				} else {
					show(R.string.loginFailure);
				}
			}
			
			@Override
			public void requestFailure(String result) {
				show(R.string.loginFailure);
			}
		}, params);
	}

	/**
	 * @param uid
	 * @param phoneNum
	 */
	private void loginSuccess(String uid, String phoneNum) {
		// Both values are saved before the award request, so they stay stored even if that request
		// fails.
		SharedPreferenceHelper.saveSharedPreferences("uid", uid);
		SharedPreferenceHelper.saveSharedPreferences("phone", phoneNum);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		String url = Constant.BaseLocation + "userLoginEverydayAward";
		HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {

			@Override
			public void successCallBack(String result) {
				CommonJson commonJson = new CommonJson();
				Reward reward = commonJson.jsonReward(result);
				if (reward != null) {
					finish();
					mFinished = true;
					// The reward total is stored in either case; RewardActivity appears only when
					// hadAwarded is false.
					DdlApplication.rewardPoint = reward.reward;
					LogUtils.e(TAG, "rewardPoint=" + DdlApplication.rewardPoint
							+ "|reward.reward=" + reward.reward);
					if (!reward.hadAwarded) {
						Intent intent = new Intent(LoginActivity.this,
								RewardActivity.class);
						intent.putExtra("reward", reward);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				} else {
					show(commonJson.errorMsg);
				}
			}

			@Override
			public void requestFailure(String result) {
				show(R.string.registerFailure);
			}

			@Override
			public void requestFinish() {
				// When the award body could not be parsed, or the request failed, mFinished is
				// still false, so the screen is closed here instead.
				if (!mFinished)
					finish();
			}
		}, params);
	}

	public void onValidationCancelled() {
	}

	public void preValidation() {
	}

	@Override
	public void onValidationSucceeded() {
		login();
		LogUtils.commonlogs(this, "ddl12dl-denglu");
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// This method receives one failing rule. An EditText gets focus and an inline error, and
		// any other view gets a short toast.
		String message = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
}
