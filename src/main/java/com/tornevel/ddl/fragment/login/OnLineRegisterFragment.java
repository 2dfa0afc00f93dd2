/*
 * Drives registration by an SMS that the user sends from the phone, then polls the server until
 * the account exists. Tapping goSend asks userRegByMoPrepare for a number and message text and
 * hands them to SMSUtils to send for a result. onActivityResult then starts a wait page whose
 * runnable ticks every second, animates dots and polls userRegByMoResult every fifth tick. A
 * registered account is handed to RegisterActivity, while 60 ticks without one stop the polling
 * and offer the other method through the shared IRegistMethodChangeCallBack. The handler, mCount
 * and the runnable are shared state, and onDetach removes pending ticks.
 */
package com.tornevel.ddl.fragment.login;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.login.RegisterActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.interfaces.IRegistMethodChangeCallBack;
import com.tornevel.ddl.model.GetUserRegByMoPrepareResultBean;
import com.tornevel.ddl.model.RegisterResultBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SMSUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 在线注册
 * 
 */
public class OnLineRegisterFragment extends Fragment {

	public final static String TAG = OnLineRegisterFragment.class
			.getSimpleName();
	@ViewInject(R.id.changeRegistMethod)
	private TextView mChangeRegistMethodtv;
	@ViewInject(R.id.welcomeGif)
	private ImageView mWelcomeGifiv;
	@ViewInject(R.id.dots)
	private TextView mDotstv;
	@ViewInject(R.id.resetPasswordMessage)
	private TextView mRegisterAlertMessage;
	@ViewInject(R.id.cancleSend)
	private TextView mCancleSendtv;
	@ViewInject(R.id.firstPage)
	LinearLayout mFirstPagell;
	@ViewInject(R.id.secondPage)
	LinearLayout mSecondPagell;
	@ViewInject(R.id.goSend)
	private Button mGoSendib;
	/**
	 * Schedules the wait ticks; calling removeCallbacks on it is what stops the loop.
	 */
	private Handler mRequestServerHandler = new Handler();
	/**
	 * Tick counter for the wait, reset to 0 by startWaittingProcess and compared with
	 * mWaittingTime.
	 */
	private int mCount = 0;
	/**
	 * Number of one-second ticks before giving up, so the wait lasts about 60 seconds.
	 */
	private int mWaittingTime = 60;
	private IRegistMethodChangeCallBack mRegistMethodChangeCallback;
	private AnimationDrawable animationDrawable;
	private View view;

	private StringBuffer mDots;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			LogUtils.e(TAG, "run()");
			mDots = new StringBuffer(".");
			// The dot count is 1 + mCount % 6, cycling from 1 to 6; for example, mCount 3 gives
			// four dots and mCount 6 gives one.
			for (int i = 0; i < mCount % 6; i++) {
				if (i == 0) {
					mDots = new StringBuffer(".");
				}
				mDots.append(".");
			}
			mDotstv.setText(mDots.toString());
			// Incremented before requestServer, so polls go out when the new value is 5, 10, ...,
			// 60. That makes twelve in all, the first about four seconds after the wait starts.
			mCount++;
			requestServer();
			// On the 60th tick the final poll has already been sent before the timeout dialog
			// appears, and no further tick is posted.
			if (mCount >= mWaittingTime) {
				setToReregiste();
			} else if (mCount < mWaittingTime) {
				mRequestServerHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_on_line_register, container,
				false);
		ViewUtils.inject(this, view);
		SpannableString sp = new SpannableString(
				getString(R.string.registerAlertMessage));
		// Colours two fixed character ranges of the string resource. The offsets must stay in step
		// with that text in every translation, or the colour lands on the wrong characters, or
		// setSpan throws if the text is shorter.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.pinkText)), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.pinkText)), 33, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRegisterAlertMessage.setText(sp);
		UIUtil.textViewUnderLine(mCancleSendtv);
		UIUtil.textViewUnderLine(mChangeRegistMethodtv);
		UIUtil.customFont(mGoSendib);
		LogUtils.e(TAG, "gid="
				+ SharedPreferenceHelper.getSharedPreferences("gid"));
		return view;

	}

	/**
	 * xUtils binds these three ids to this method when ViewUtils.inject runs in onCreateView.
	 */
	@OnClick(value = { R.id.cancleSend, R.id.goSend, R.id.changeRegistMethod })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.cancleSend:
			LogUtils.commonlogs(getActivity(), "ddl12dxzc-quxiao");
			getActivity().onBackPressed();
			break;
		// This branch casts the host to RegisterActivity, so the fragment must be hosted by one.
		case R.id.goSend:
			// Hidden while the SMS flow runs. It is shown again on success, when the send can't be
			// prepared (offline too), or when the wait runs out.
			mChangeRegistMethodtv.setVisibility(View.GONE);
			LogUtils.commonlogs(getActivity(), "ddl12dxzc-queren");
			((RegisterActivity) getActivity()).hideLeftTitleImg();
			sendSms();
			break;
		case R.id.changeRegistMethod:
			// With no callback set the tap is ignored, and that includes the performClick issued
			// from the timeout dialog.
			if (mRegistMethodChangeCallback != null) {
				LogUtils.commonlogs(getActivity(), "ddl12dxzc-huan");
				mRegistMethodChangeCallback.changeToSMSRegist();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The host must call this before the switch link or the timeout dialog can change the method.
	 */
	public void setRegistMethodChangeCallback(
			IRegistMethodChangeCallBack registMethodChangeCallback) {
		this.mRegistMethodChangeCallback = registMethodChangeCallback;
	}

	private void sendSms() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", "");
		map.put("vsn", Constant.vsn);
		map.put("ctype", "1");
		String gid = SharedPreferenceHelper.getSharedPreferences("gid");
		map.put("gid", gid);
		String url = Constant.BaseLocation + "userRegByMoPrepare";
		HttpHelper.volleyPost(getActivity(), url, new DialogHttpCallBack(
				getActivity()) {

			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				GetUserRegByMoPrepareResultBean sendSMSInfo = gson.fromJson(
						result, GetUserRegByMoPrepareResultBean.class);
				// Sends only if the response succeeded with both content and number non-empty.
				// Otherwise no message is shown and the switch link comes back.
				if (sendSMSInfo != null && sendSMSInfo.success
						&& !TextUtils.isEmpty(sendSMSInfo.smsContent)
						&& !TextUtils.isEmpty(sendSMSInfo.smsNumber)) {
					// The wait page is not started here; it starts only once onActivityResult sees
					// the SMS request code.
					SMSUtils.sendSMSForResult(OnLineRegisterFragment.this.getActivity(),
							sendSMSInfo.smsNumber, sendSMSInfo.smsContent);
				} else {
					mChangeRegistMethodtv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void requestFailure(String result) {
				mChangeRegistMethodtv.setVisibility(View.VISIBLE);
				// If the activity is gone no message is shown; otherwise the host must be a
				// BaseActivity.
				if (OnLineRegisterFragment.this.getActivity() == null)
					return;
				((BaseActivity) OnLineRegisterFragment.this.getActivity()).show(R.string.processFailure);
			}

			@Override
			public void requestOffLine() {
				mChangeRegistMethodtv.setVisibility(View.VISIBLE);
			}
		}, map);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code used when the SMS was sent for result
		if (requestCode == SMSUtils.SEND_SMS_REQUEST_CODE) {
			// Starts the wait for any resultCode, so a cancelled send still leads to polling.
			startWaittingProcess();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startWaittingProcess() {
		mWelcomeGifiv.setImageResource(R.drawable.welcome_gif);
		// The cast needs welcome_gif to be an animation-list drawable; any other drawable type
		// throws ClassCastException.
		animationDrawable = (AnimationDrawable) mWelcomeGifiv.getDrawable();
		animationDrawable.start();
		mFirstPagell.setVisibility(View.GONE);
		mSecondPagell.setVisibility(View.VISIBLE);
		// Restarting at 0 gives each send a full 60-tick wait, even after an earlier timeout.
		mCount = 0;
		// A zero delay still goes through the handler queue, so the first tick runs after this
		// method returns.
		mRequestServerHandler.postDelayed(runnable, 0);
	}

	@Override
	public void onDetach() {
		// Stops further ticks. Requests already sent can still answer, which is why the callbacks
		// check getActivity().
		mRequestServerHandler.removeCallbacks(runnable);
		super.onDetach();
	}

	private void requestServer() {
		// Called with mCount already incremented, so only every fifth tick reaches the server.
		if (mCount % 5 == 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", "");
			map.put("vsn", Constant.vsn);
			map.put("ctype", "1");
			String gid = SharedPreferenceHelper.getSharedPreferences("gid");
			map.put("gid", gid);
			String url = Constant.BaseLocation + "userRegByMoResult";
			HttpHelper.volleyPost(getActivity(), url,
					new NOToastHttpCallBack() {

						@Override
						public void successCallBack(String result) {
							// The fragment may have left its activity while the poll was out.
							if (OnLineRegisterFragment.this.getActivity() == null)
								return;
							Gson gson = new Gson();
							RegisterResultBean registInfo = gson.fromJson(
									result, RegisterResultBean.class);
							// Polling ends only when the response says the account exists. A
							// negative response leaves the next tick scheduled.
							if (registInfo != null && registInfo.exist) {
								mChangeRegistMethodtv.setVisibility(View.VISIBLE);
								mRequestServerHandler.removeCallbacks(runnable);
								((RegisterActivity) OnLineRegisterFragment.this.getActivity())
										.registSuccessAndFinishActivity(registInfo);
							}

						}

						@Override
						public void requestFailure(String result) {
							// Each failed poll shows the failure message while ticking continues,
							// so later polls may still succeed.
							if (OnLineRegisterFragment.this.getActivity() == null)
								return;
							((BaseActivity) OnLineRegisterFragment.this.getActivity())
									.show(R.string.userRegisterFailure);
						}
					}, map);

		}
	}

	private void setToReregiste() {
		// Clears any queued tick before the dialog opens, so no poll runs while it is shown.
		mRequestServerHandler.removeCallbacks(runnable);
		final CustomDialog dialog = new CustomDialog(getActivity(), CustomDialog.NOHEADER, CustomDialog.ONEBUTTON);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setDialogContext(getString(R.string.reRegisterMessage));
		dialog.addSureButton(getString(R.string.sure),
				new CustomDialog.OnMyClickListener() {

					@Override
					public void onClick(View view) {
						mSecondPagell.setVisibility(View.GONE);
						mFirstPagell.setVisibility(View.VISIBLE);
						mChangeRegistMethodtv.setVisibility(View.VISIBLE);
						// performClick runs clickMethod for changeRegistMethod, which logs the tap
						// and switches to SMS registration when a callback is set.
						mChangeRegistMethodtv.performClick();
						dialog.cancel();
					}
				});
		dialog.show();

	}

}
