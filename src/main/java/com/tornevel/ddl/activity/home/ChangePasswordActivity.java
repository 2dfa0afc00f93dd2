/*
 * Changes the password. The two password fields carry annotated rules that the validator checks in
 * their declared order when the sure button is tapped. Passing validation opens a confirmation
 * dialog, and confirming posts the old and new passwords to changePassword. On success the screen
 * closes and the server's message is shown; on a failed request the failure text is shown.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity implements Validator.ValidationListener {
	/**
	 * Orders 1 and 2 check the old password: first that it is not empty, then that it has 6 to 12
	 * ASCII letters or digits. "abc123" passes; "abc12" fails with only five characters.
	 */
	@ViewInject(R.id.oldPassword)
	@Required(message = "密码不能够为空", order = 1)
	@Regex(message = "密码为6到12位的数字或字母", pattern = "^[0-9a-zA-Z]{6,12}$", order = 2)
	private EditText oldPassword;
	/**
	 * Orders 3 to 5 put every new-password check after the old-password checks. The new password
	 * uses the same 6 to 12 character pattern.
	 */
	@ViewInject(R.id.newPassword)
	@Required(message = "密码不能够为空", order = 3)
	@Password(message = "密码不能够为空", order = 4)
	@Regex(message = "密码为6到12位的数字或字母", pattern = "^[0-9a-zA-Z]{6,12}$", order = 5)
	private EditText newPassword;
	/**
	 * Tapping it only starts validation. The request waits for the confirmation dialog.
	 */
	@ViewInject(R.id.dialogSureBtn)
	private TextView dialogSureBtn;
	// 基础标题
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	private Validator validator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Created with this activity, so the annotated rules on its fields are the ones validated.
		validator = new Validator(this);
		validator.setValidationListener(this);
		initTitle();
		dialogSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				validator.validate();
			}
		});
	}

	public void preValidation() {
	}

	/**
	 * 修改密码的网络请求
	 */
	public void changePassword() {
		// Sends uid, vsn, ctype "1" and the raw texts of both password fields.
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("oldPwd", oldPassword.getText().toString());
		params.put("newPwd", newPassword.getText().toString());
		String url = Constant.BaseLocation + "changePassword";
		// This callback type handles both outcomes here: success parses the JSON, and failure
		// shows the given text.
		HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {
			@Override
			public void successCallBack(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// Only a true "success" closes the screen. "msg" is shown either way.
					if (obj.optBoolean("success")) {
						ChangePasswordActivity.this.finish();
					}
					ChangePasswordActivity.this.show(obj.optString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailure(String result) {
				// The failure text is shown to the user unchanged.
				ChangePasswordActivity.this.show(result);
			}
		}, params);
	}

	@Override
	public void onValidationSucceeded() {
		// A header-less, two-button dialog guards the request. Only the sure button calls
		// changePassword.
		final CustomDialog customDialog = new CustomDialog(this, CustomDialog.NOHEADER, CustomDialog.TWOBUTTON);
		String data = getResources().getString(R.string.home_sure_modify_password_tip);
		customDialog.setDialogContext(data);
		customDialog.addSureButton(
				getResources().getString(R.string.sure),
				new CustomDialog.OnMyClickListener() {

					@Override
					public void onClick(View view) {
						// The request starts first, then the dialog is dismissed. The outcome is
						// reported by the callbacks in changePassword.
						changePassword();
						customDialog.cancel();
					}
				});
		customDialog.addCancelButton(
				getResources().getString(R.string.cancel),
				new CustomDialog.OnMyClickListener() {

					@Override
					public void onClick(View view) {
						customDialog.cancel();
					}
				});
		customDialog.show();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// An EditText gets focus and an inline error; any other view falls back to a toast.
		String message = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	public void onValidationCancelled() {
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {


		titleTv.setText(getResources().getString(R.string.home_modify_password));
		UIUtil.customFont(titleTv);
		// There is nothing to act on in the title bar, so the right image is hidden.
		rightImg.setVisibility(View.GONE);
	}

}
