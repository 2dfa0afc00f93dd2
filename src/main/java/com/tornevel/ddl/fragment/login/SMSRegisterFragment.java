/*
 * Registers an account with a phone number, an SMS code the server sends to that number, and a
 * password. Tapping requestCode starts a 30-second countdown on the button and calls
 * getValidateCode. Tapping register runs the Saripaar validator: success sends userRegByMt, and
 * failure marks the failing field. resetCount is the one path that stops the countdown and
 * re-enables the button, and it runs when the countdown ends or when any request fails. The switch
 * link calls the shared IRegistMethodChangeCallBack, and a canChangeMethod argument can hide it.
 */
package com.tornevel.ddl.fragment.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.login.RegisterActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.interfaces.IRegistMethodChangeCallBack;
import com.tornevel.ddl.model.GetRegisterCodeResultBean;
import com.tornevel.ddl.model.RegisterResultBean;
import com.tornevel.ddl.util.LogUtils;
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

/**
 * 短信注册
 * 
 */
public class SMSRegisterFragment extends Fragment implements Validator.ValidationListener {

	public final static String TAG = SMSRegisterFragment.class.getSimpleName();
	/**
	 * Rules run by their order values. The phone pattern accepts an 11-digit number starting with
	 * 1 and a second digit from 3 to 9, such as 13800000000, or a landline number such as
	 * 010-12345678.
	 */
	@ViewInject(R.id.phoneNum)
	@Required(order = 1, message = "手机号码不能够为空")
	@Regex(order = 2, pattern = "(^1[3-9]{1}[0-9]{9}$)|(^0[0-9]{2,3}-[0-9]{7,8}$)", message = "手机号码必须为合法的手机号码")
	private EditText mPhoneNumet;
	@ViewInject(R.id.code)
	@Required(order = 3, message = "验证码不能够为空")
	private EditText mCodeet;
	/**
	 * The Regex rule limits the password to 6 to 12 ASCII letters or digits, so abc123 passes
	 * while abc12 and abc_123 fail.
	 */
	@ViewInject(R.id.password)
	@Password(order = 4, message = "密码不能够为空")
	@Regex(order = 5, pattern = "^[0-9a-zA-Z]{6,12}$", message = "密码为6到12位的数字或字母")
	private EditText mPasswordet;
	@ViewInject(R.id.requestCode)
	private TextView mRequestCodebtn;
	@ViewInject(R.id.register)
	private Button mRegisterib;
	@ViewInject(R.id.changeRegistMethod)
	private TextView mChangeRegistMethodtv;
	private Handler mCodeCounterHandler = new Handler();
	/**
	 * Seconds shown on the button; it counts down from 30 and resetCount sets it back to 30.
	 */
	private int mCount = 30;
	private View view;
	private Validator mValidator;
	private IRegistMethodChangeCallBack mRegistMethodChangeCallback;
	/**
	 * Defaults to true, so the switch link shows unless the arguments turn it off.
	 */
	private boolean mCanChangeMethoe = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle data = getArguments();// 获得从activity中传递过来的值
		if (data != null) {
			// Missing arguments or a missing key both leave the link enabled.
			mCanChangeMethoe = data.getBoolean("canChangeMethod", true);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sms_register, container,
				false);
		ViewUtils.inject(this, view);
		if (!mCanChangeMethoe) {
			mChangeRegistMethodtv.setVisibility(View.GONE);
		}
		UIUtil.customFont(mRegisterib);
		UIUtil.textViewUnderLine(mChangeRegistMethodtv);
		((RegisterActivity) getActivity()).hideLeftTitleImg();
		// The validator scans this fragment's annotated fields and reports through the listener
		// set on the next line.
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		return view;

	}

	/**
	 * The first post runs at once and shows 30. It reposts each second while mCount > 0, and the
	 * tick after 1 resets the button and the count to 30.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			LogUtils.e(TAG, "run()");
			if (mCount > 0) {
				mCodeCounterHandler.postDelayed(this, 1000);
				mRequestCodebtn.setText(mCount
						+ getString(R.string.second));
			} else {
				resetCount();
				return;
			}
			mCount--;
		}
	};

	@OnClick(value = { R.id.requestCode, R.id.register, R.id.changeRegistMethod })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.changeRegistMethod:
			if (mRegistMethodChangeCallback != null) {
				LogUtils.commonlogs(getActivity(), "ddl12yzmzc-huan");
				mRegistMethodChangeCallback.changeToOnLineRegist();
			}
			break;
		case R.id.requestCode:
			LogUtils.commonlogs(getActivity(), "ddl12yzmzc-huoqu");
			// Only emptiness is checked here; the phone pattern is enforced only when registering.
			if (!TextUtils.isEmpty(mPhoneNumet.getText().toString())) {
				// The button stays unclickable until resetCount runs, so a second tap cannot post
				// a second countdown.
				mRequestCodebtn.setClickable(false);
				mRequestCodebtn.setTextColor(getResources()
						.getColor(R.color.gray));
				// The countdown starts before the request, so a failed request must call
				// resetCount to stop it.
				mCodeCounterHandler.post(runnable);
				getCodeFromServer();
			} else {
				((RegisterActivity) getActivity())
						.show(R.string.pleaseInputPhoneNum);
			}
			break;
		case R.id.register:
			mValidator.validate();
			break;

		default:
			break;
		}
	}

	public void setRegistMethodChangeCallback(
			IRegistMethodChangeCallBack registMethodChangeCallback) {
		this.mRegistMethodChangeCallback = registMethodChangeCallback;
	}

	private void getCodeFromServer() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", "");
		map.put("vsn", Constant.vsn);
		map.put("ctype", "1");
		map.put("phone", mPhoneNumet.getText().toString());
		map.put("pictype", "1");
		String url = Constant.BaseLocation + "getValidateCode";
		HttpHelper.volleyPost(getActivity(), url,
				new NOToastHttpCallBack() {

					@Override
					public void successCallBack(String result) {
						if (SMSRegisterFragment.this.getActivity() == null)
							return;
						Gson gson = new Gson();
						GetRegisterCodeResultBean getCodeInfo = gson.fromJson(
								result, GetRegisterCodeResultBean.class);
						// A reply with success true needs no action here; the countdown keeps
						// running until it ends.
						if (getCodeInfo == null || !getCodeInfo.success) {
							((BaseActivity) SMSRegisterFragment.this.getActivity())
									.show(R.string.getCodeFailure);
							resetCount();
						}
					}

					@Override
					public void requestFailure(String result) {
						// Returns if the fragment is detached. Otherwise it shows the failure text
						// received rather than a fixed string resource, then resets the button.
						if (SMSRegisterFragment.this.getActivity() == null)
							return;
						((BaseActivity) SMSRegisterFragment.this.getActivity()).show(result);
						resetCount();
					}
				}, map);
	}

	private void resetCount() {
		// Removing the pending tick first keeps a queued run from redrawing the count after the
		// reset.
		mCodeCounterHandler.removeCallbacks(runnable);
		mRequestCodebtn.setText(getString(R.string.regetCode));
		mRequestCodebtn.setTextColor(getResources().getColor(R.color.black));
		mRequestCodebtn.setClickable(true);
		// The next requestCode tap starts again from 30.
		mCount = 30;
	}

	@Override
	public void onDetach() {
		// The countdown must not tick on a fragment that has left its activity.
		mCodeCounterHandler.removeCallbacks(runnable);
		super.onDetach();
	}

	public void preValidation() {

	}

	@Override
	public void onValidationSucceeded() {
		LogUtils.commonlogs(getActivity(), "ddl12yzmzc-zhuce");
		goRegister();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Saripaar reports one failed rule per validate call, so only one message is shown at a
		// time.
		String message = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			// Focus moves to the field so that its inline error is visible.
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	public void onValidationCancelled() {

	}

	private void goRegister() {
		// Stops the countdown once registration is sent. A failed registration resets it.
		mCodeCounterHandler.removeCallbacks(runnable);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", "");
		map.put("vsn", Constant.vsn);
		map.put("ctype", "1");
		// Sends the values as typed; they passed the Required and Regex rules just before this
		// call.
		map.put("phone", mPhoneNumet.getText().toString());
		map.put("pwd", mPasswordet.getText().toString());
		map.put("validateCode", mCodeet.getText().toString());
		String url = Constant.BaseLocation + "userRegByMt";
		HttpHelper.volleyPost(getActivity(), url, new DialogHttpCallBack(
				getActivity()) {

			@Override
			public void successCallBack(String result) {
				if (SMSRegisterFragment.this.getActivity() == null)
					return;
				Gson gson = new Gson();
				RegisterResultBean registInfo = gson.fromJson(result,
						RegisterResultBean.class);
				// Success hands the bean to RegisterActivity without calling resetCount, so the
				// code button keeps its current state.
				if (registInfo != null && registInfo.success) {
					((RegisterActivity) SMSRegisterFragment.this.getActivity())
							.registSuccessAndFinishActivity(registInfo);
				} else {
					((BaseActivity) SMSRegisterFragment.this.getActivity())
							.show(R.string.userRegisterFailure);
					resetCount();
				}
			}

			@Override
			public void requestFailure(String result) {
				if (SMSRegisterFragment.this.getActivity() == null)
					return;
				// Calls the superclass handler first, then re-enables the code button.
				super.requestFailure(result);
				resetCount();
			}

			@Override
			public void requestOffLine() {
				// Going offline only resets the button; the superclass handler is not called here.
				resetCount();
			}
		}, map);

	}

}
