/*
 * Resets a password by phone number. A valid number is sent to the server's prepare endpoint, and
 * the returned SMS number and content are passed to SMSUtils.sendSMSForResult. When that SMS step
 * returns, a waiting page animates dots once per tick while the reset result is polled. The shared
 * counter mCount drives both the dot animation in runnable and the poll spacing in requestServer.
 * Polling stops on a successful result, on timeout or in onDestroy.
 */
package com.tornevel.ddl.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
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
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity implements Validator.ValidationListener {
    public static final String TAG = ResetPasswordActivity.class.getSimpleName();

    @ViewInject(R.id.leftImg)
    private ImageView mBarLeftImgim;

    @ViewInject(R.id.rightImg)
    private ImageView mBarRightImgim;

    @ViewInject(R.id.titleTv)
    private TextView mBarTitletv;

    private Validator mValidator;

    /**
     * Required is checked first (order 1), then the pattern (order 2). The pattern accepts an
     * 11-digit number starting with 1 then 3-9, or a 0-prefixed 3-4 digit area code, a hyphen and
     * 7-8 digits.
     */
    @Required(order = 1, message = "注册手机号码不能够为空")
    @Regex(order = 2, pattern = "(^1[3-9]{1}[0-9]{9}$)|(^0[0-9]{2,3}-[0-9]{7,8}$)", message = "手机号码必须为合法的手机号码")
    @ViewInject(R.id.phoneNum)
    private EditText mPhoneNumet;

    @ViewInject(R.id.goSend)
    private Button mGoSendib;

    @ViewInject(R.id.resetPasswordMessage)
    private TextView mResetPasswordMessage;
    @ViewInject(R.id.cancleSend)
    private TextView mCancleSendtv;
    @ViewInject(R.id.secondPage)
    private LinearLayout mSecondPagell;
    @ViewInject(R.id.thirdPage)
    private LinearLayout mThirdPagell;
    @ViewInject(R.id.waitGif)
    private ImageView mWaitGifiv;
    @ViewInject(R.id.dots)
    private TextView mDotstv;
    private AnimationDrawable animationDrawable;
    private StringBuffer mDots;
    /**
     * Counts ticks since the wait started; startWaittingProcess resets it to 0 so each retry gets
     * a full wait.
     */
    private int mCount = 0;
    private Handler mRequestServerHandler = new Handler();
    /**
     * Maximum number of ticks. At one tick per second, the wait lasts about 60 seconds.
     */
    private int mWaittingTime = 60;

    // Animates the waiting dots once per second and polls the server until the timeout is reached
    private Runnable runnable = new Runnable() {

        public void run() {
            // Builds 1 to 6 dots from mCount % 6. At 0 the loop is skipped, giving "."; at 3 the
            // first pass resets and then three appends give "....".
            mDots = new StringBuffer(".");
            for (int i = 0; i < mCount % 6; i++) {
                if (i == 0) {
                    mDots = new StringBuffer(".");
                }
                mDots.append(".");
            }
            mDotstv.setText(mDots.toString());
            // Incremented before requestServer, so polls see mCount values of 5, 10, … 60, giving
            // at most 12 requests per wait.
            mCount++;
            requestServer();
            // On timeout, the runnable stops rescheduling and the dialog's button returns to the
            // second page so the user can send again.
            if (mCount >= mWaittingTime) {
                mRequestServerHandler.removeCallbacks(runnable);
                final CustomDialog dialog = new CustomDialog(ResetPasswordActivity.this, CustomDialog.NOHEADER,
                        CustomDialog.ONEBUTTON);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setDialogContext(getString(R.string.cantGetResponseFromServer));
                dialog.addSureButton(getString(R.string.sure), new CustomDialog.OnMyClickListener() {

                    @Override
                    public void onClick(View v) {
                        mThirdPagell.setVisibility(View.GONE);
                        mSecondPagell.setVisibility(View.VISIBLE);
                        dialog.cancel();

                    }
                });
                dialog.show();
            } else if (mCount < mWaittingTime) {
                // Re-posts itself one second later; this self-posting is the only thing that keeps
                // the loop going.
                mRequestServerHandler.postDelayed(this, 1000);
            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pasword);
        // Must run after setContentView. It fills the @ViewInject fields and binds @OnClick, and
        // until then every view field is null.
        ViewUtils.inject(this);
        // init titlebar
        mBarLeftImgim.setVisibility(View.GONE);
        mBarRightImgim.setVisibility(View.GONE);
        mBarTitletv.setText(getString(R.string.resetPassword));
        UIUtil.customFont(mBarTitletv);
        UIUtil.customFont(mGoSendib);
        SpannableString sp = new SpannableString(getString(R.string.resetPasswordAlertMessage));
        // Colours characters 9 and 10 of the alert string red. SpannableString.setSpan throws if
        // the resource text is shorter than 11 characters.
        sp.setSpan(new ForegroundColorSpan(Color.RED), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mResetPasswordMessage.setText(sp);
        UIUtil.textViewUnderLine(mCancleSendtv);
        // The validator reads the saripaar annotations on this activity's fields and reports back
        // through the three listener methods below.
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
    }

    @OnClick({
            R.id.goSend, R.id.cancleSend
    })
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.goSend:
                // Validation does not return a result here; it leads to onValidationSucceeded or
                // onValidationFailed.
                mValidator.validate();
                break;
            case R.id.cancleSend:
                LogUtils.commonlogs(this, "ddl12csmi-quxiao");
                this.onBackPressed();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps the tick loop from touching views or polling after
        // the activity is gone.
        mRequestServerHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void sendSms() {
        LogUtils.e(TAG, "send SMS");
        HashMap<String, String> params = new HashMap<String, String>();
        // The prepare request sends an empty uid, while the result poll sends the uid stored in
        // shared preferences.
        params.put("uid", "");
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        params.put("phone", mPhoneNumet.getText().toString());
        String url = Constant.BaseLocation + "userResetPwdByMoPrepare";
        // onValidationSucceeded has already hidden the second page, so every non-success path
        // below makes it visible again for a retry.
        HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {

            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                GetUserRegByMoPrepareResultBean bean = gson.fromJson(result, GetUserRegByMoPrepareResultBean.class);
                // A null bean or success=false restores the page without any message from this
                // code.
                if (bean != null && bean.success) {
                    SMSUtils.sendSMSForResult(ResetPasswordActivity.this, bean.smsNumber, bean.smsContent);
                } else {
                    mSecondPagell.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void requestFailure(String result) {
                show(R.string.processFailure);
                mSecondPagell.setVisibility(View.VISIBLE);
            }

            @Override
            public void requestOffLine() {
                mSecondPagell.setVisibility(View.VISIBLE);
            }
        }, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The wait starts whatever resultCode is, so it also runs if the SMS step was cancelled.
        if (requestCode == SMSUtils.SEND_SMS_REQUEST_CODE) {
            LogUtils.e(TAG, "requestCode=" + requestCode + "|resultCode=" + resultCode);
            startWaittingProcess();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void startWaittingProcess() {
        mWaitGifiv.setImageResource(R.drawable.wait_gif);
        animationDrawable = (AnimationDrawable) mWaitGifiv.getDrawable();
        animationDrawable.start();
        mSecondPagell.setVisibility(View.GONE);
        mThirdPagell.setVisibility(View.VISIBLE);
        mCount = 0;
        // A zero delay posts the first tick to run on the next pass of the handler's queue, so the
        // first dots appear almost immediately.
        mRequestServerHandler.postDelayed(runnable, 0);
    }

    public void preValidation() {

    }

    @Override
    public void onValidationSucceeded() {
        // Hidden before the request so it cannot be submitted twice. The callbacks in sendSms
        // restore it on failure.
        mSecondPagell.setVisibility(View.GONE);
        sendSms();
        LogUtils.commonlogs(this, "ddl12csmi-queren");
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // An EditText gets focus and an inline error; any other failed view falls back to a toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onValidationCancelled() {

    }

    // Polls the reset result every fifth tick
    private void requestServer() {
        // Only every fifth tick sends a request, which spaces polls about five seconds apart while
        // the dots still update every second.
        if (mCount % 5 == 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", SharedPreferenceHelper.getSharedPreferences("uid"));
            params.put("vsn", Constant.vsn);
            params.put("ctype", "1");
            params.put("phone", mPhoneNumet.getText().toString());
            String url = Constant.BaseLocation + "userResetPwdByMoResult";
            // NOToastHttpCallBack is used for the repeated polls, unlike the DialogHttpCallBack in
            // sendSms.
            HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {

                @Override
                public void successCallBack(String result) {
                    Gson gson = new Gson();
                    final RegisterResultBean bean = gson.fromJson(result, RegisterResultBean.class);
                    // All three flags must hold. A response that is missing any of them leaves
                    // polling running until timeout.
                    if (bean != null && bean.exist && bean.success) {
                        mRequestServerHandler.removeCallbacks(runnable);
                        // The stored uid is cleared once the reset result is received.
                        SharedPreferenceHelper.saveSharedPreferences("uid", "");
                        final CustomDialog customDialog = new CustomDialog(ResetPasswordActivity.this,
                                CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
                        String data = getResources().getString(R.string.resetPasswordSuccessMsg);
                        // String.format fills the resource's format argument with the reward
                        // points wrapped in a font tag. The literal "######" in the text is then
                        // replaced by the pwd returned in the response.
                        data = String.format(data, "<font color='#ff77e5'>" + DdlApplication.rewardPoint + "</font>");
                        data = data.replace("######", bean.pwd);
                        customDialog.setDialogTitle(getString(R.string.resetPasswordSuccess));
                        customDialog.setDialogContext(data);
                        customDialog.addSureButton(getResources().getString(R.string.sure), new CustomDialog.OnMyClickListener() {

                            @Override
                            public void onClick(View v) {
                                customDialog.cancel();
                                // Confirming the dialog closes the activity.
                                finish();
                            }
                        });
                        customDialog.show();

                    }

                }

                @Override
                public void requestFailure(String result) {
                    // Each failed poll shows this message, but the runnable is not removed, so
                    // polling continues until success or timeout.
                    show(R.string.registerFailure);
                }
            }, params);

        }
    }
}
