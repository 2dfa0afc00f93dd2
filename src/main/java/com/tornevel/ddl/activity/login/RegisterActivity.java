/*
 * Chooses between SMS and online registration, shows the matching fragment in R.id.fragmentHolder,
 * and completes registration for both modes. onCreate treats a device whose info has an empty imei
 * as a pad and forces SMS mode; otherwise setRegisterMethod asks the server which mode to use. The
 * fragments switch modes through the IRegistMethodChangeCallBack methods. A finished registration
 * comes back through registSuccessAndFinishActivity, which saves the user, starts
 * GetUserInfoService, requests a point award and closes the screen. mRegisterMethodSMS is the
 * shared state that setRegisterFragment and back read.
 */
package com.tornevel.ddl.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.common.ExplainActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.fragment.login.OnLineRegisterFragment;
import com.tornevel.ddl.fragment.login.SMSRegisterFragment;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.interfaces.IRegistMethodChangeCallBack;
import com.tornevel.ddl.model.GetPTResultBean;
import com.tornevel.ddl.model.RegistModelBean;
import com.tornevel.ddl.model.RegisterResultBean;
import com.tornevel.ddl.service.GetUserInfoService;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements
		IRegistMethodChangeCallBack {
	@ViewInject(R.id.leftImg)
	private ImageView mBarLeftImgim;
	@ViewInject(R.id.titleTv)
	private TextView mBarTitletv;
	@ViewInject(R.id.rightImg)
	private ImageView mBarRightImgim;
	public static final String TAG = RegisterActivity.class.getSimpleName();
	public static final String ACTION_REGISTE_SUCCESS = TAG + "_registSuccess";
	private FragmentManager manager;
	private OnLineRegisterFragment mOnLineRegisterFragment;
	private SMSRegisterFragment mSMSRegisterFragment;
	/**
	 * True selects SMSRegisterFragment and false selects OnLineRegisterFragment. It starts false,
	 * which is also the fallback mode.
	 */
	private boolean mRegisterMethodSMS = false;
	/**
	 * Set only when Utils.getDeviceInfo returns a map whose imei entry is empty; a null map leaves
	 * it false.
	 */
	private boolean mIsPad = false;
	@ViewInject(R.id.fragmentHolder)
	private FrameLayout mFragmentHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		mBarTitletv.setText(getString(R.string.register));
		UIUtil.customFont(mBarTitletv);
		mBarLeftImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setVisibility(View.GONE);
		manager = getSupportFragmentManager();
		HashMap<String, String> infos = Utils.getDeviceInfo(this);
		if (infos != null) {
			LogUtils.e(TAG, "infos != null");
			if (TextUtils.isEmpty(infos.get("imei"))) {
				mIsPad = true;
				LogUtils.e(TAG, "mIsPad=" + mIsPad);
			}
		}
		setRegisterMethod();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results go only to the online fragment, and only if one has been created, so the SMS
		// fragment never receives them here.
		if (mOnLineRegisterFragment != null) {
			mOnLineRegisterFragment.onActivityResult(requestCode, resultCode,
					intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void setRegisterMethod() {
		if (mIsPad) {
			mRegisterMethodSMS = true;
			setRegisterFragment();
			Utils.upCommonlogs(this, "4", "", "", "", "");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", "");
			params.put("vsn", Constant.vsn);
			params.put("ctype", "1");
			String url = Constant.BaseLocation + "chooseRegisterWay";
			HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
				@Override
				public void successCallBack(String result) {
					Gson gson = new Gson();
					RegistModelBean bean = gson.fromJson(result,
							RegistModelBean.class);
					if (bean != null) {
						// Mode "1" means SMS and any other non-empty mode means online. An empty
						// mode keeps the current value, which is false unless changed earlier,
						// while a null body resets to online.
						if (!TextUtils.isEmpty(bean.mode)) {
							if (bean.mode.equals("1"))
								mRegisterMethodSMS = true;
							else
								mRegisterMethodSMS = false;
						}
					} else {
						setDefaultRegistMothed();
					}
					setRegisterFragment();
				}
				
				@Override
				public void requestOffLine() {
					// When the device is offline, the screen still gets a fragment, always the
					// online one, before the base handling runs; requestFailure does the same.
					setDefaultRegistMothed();
					setRegisterFragment();
					super.requestOffLine();
				}
				
				@Override
				public void requestFailure(String result) {
					setDefaultRegistMothed();
					setRegisterFragment();
					super.requestFailure(result);
				}
			}, params);
		}
	}

	private void setDefaultRegistMothed() {
		mRegisterMethodSMS = false;
	}

	/**
	 * Each call builds a new fragment and replaces whatever sits in the holder, so switching modes
	 * back and forth never reuses an earlier instance.
	 */
	private void setRegisterFragment() {
		if (mRegisterMethodSMS) {
			mSMSRegisterFragment = new SMSRegisterFragment();
			mSMSRegisterFragment.setRegistMethodChangeCallback(this);
			Bundle bundle = new Bundle();
			// On a pad the SMS fragment is told it cannot switch modes, because pads skip the
			// server's choice.
			bundle.putBoolean("canChangeMethod", !mIsPad);
			mSMSRegisterFragment.setArguments(bundle);
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragmentHolder, mSMSRegisterFragment);
			// commitAllowingStateLoss lets the swap go through even when the network callback
			// arrives after the activity has saved its state.
			transaction.commitAllowingStateLoss();
		} else {
			mOnLineRegisterFragment = new OnLineRegisterFragment();
			mOnLineRegisterFragment.setRegistMethodChangeCallback(this);
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragmentHolder, mOnLineRegisterFragment);
			transaction.commitAllowingStateLoss();
		}
	}

	public void hideLeftTitleImg() {
		mBarLeftImgim.setVisibility(View.GONE);
	}

	@Override
	public void changeToSMSRegist() {
		mRegisterMethodSMS = true;
		setRegisterFragment();
	}

	@Override
	public void changeToOnLineRegist() {
		mRegisterMethodSMS = false;
		setRegisterFragment();
	}

	public void registSuccessAndFinishActivity(final RegisterResultBean bean) {
		startService(new Intent(RegisterActivity.this,
				GetUserInfoService.class));
		// Stores uid and phone under the same keys LoginActivity uses, before the award request,
		// so they persist even if that request fails.
		setUserLoginedInfo(bean.uid, bean.pwd, bean.phone);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", bean.uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("task", "2");
		String url = Constant.BaseLocation + "getPointTreasure";
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {

			@Override
			public void successCallBack(String result) {
				LogUtils.e(TAG, result);
				Gson gson = new Gson();
				GetPTResultBean ptResult = gson.fromJson(result,
						GetPTResultBean.class);
				if (ptResult != null && ptResult.success) {
					// The same bean object is later passed to ExplainActivity, so the pt set here
					// travels with it when this callback runs before requestFinish.
					bean.setInfoPt = ptResult.pt;
				}
			}

			/**
			 * function: 请求完成，活动完成
			 */
			@Override
			public void requestFinish() {
				// The screen closes whatever the award result was. ExplainActivity follows only
				// when canGotPt is set, and it gets the bean as a parcelable extra.
				finish();
				if (bean.canGotPt) {
					Intent intent = new Intent(RegisterActivity.this,
							ExplainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("registerResultBean", bean);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}

		}, params);
	}

	/**
	 * function: 保存用户的信息
	 */
	private void setUserLoginedInfo(String uid, String pwd, String phoneNum) {
		SharedPreferenceHelper
				.saveSharedPreferences("uid", uid);
		SharedPreferenceHelper.saveSharedPreferences("phone",
				phoneNum);
	}

	@Override
	public void back() {
		// Logs only when leaving from online mode; both modes then run the base back behaviour.
		if (!mRegisterMethodSMS)
			LogUtils.commonlogs(this, "ddl12dxzc-ht");
		super.back();
	}

}
