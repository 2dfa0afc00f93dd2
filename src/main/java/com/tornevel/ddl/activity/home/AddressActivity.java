/*
 * Edits the receiving contact, address, postcode and phone, prefilled from the UserBean passed in
 * the launching intent. Tapping the right title image registers the validation rules and validates
 * them. Success opens a confirmation dialog, and confirming posts the four values to
 * saveDeliveryAddress. The screen closes when the server reports success. Back asks the user to
 * confirm before discarding the edits.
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
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收件信息界面
 * 
 */
public class AddressActivity extends BaseActivity implements Validator.ValidationListener {
	@ViewInject(R.id.receiving_contacts_edit)
	private TextView receiving_contacts_edit;
	@ViewInject(R.id.receiving_address_edit)
	private TextView receiving_address_edit;
	@ViewInject(R.id.receiving_zipcode_edit)
	private TextView receiving_zipcode_edit;
	@ViewInject(R.id.receiving_phone_edit)
	private TextView receiving_phone_edit;
	/**
	 * Built in init with this activity as its listener. Its results arrive in
	 * onValidationSucceeded or onValidationFailed.
	 */
	private Validator validator;
	/**
	 * Taken from the "user" intent extra. The extra must be present, because showUserInfo reads
	 * its fields directly.
	 */
	private UserBean user;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		validator = new Validator(this);
		validator.setValidationListener(this);
		showUserInfo();
		// The custom font is applied after showUserInfo has already filled in the texts.
		UIUtil.customFont(receiving_contacts_edit);
		UIUtil.customFont(receiving_address_edit);
		UIUtil.customFont(receiving_phone_edit);
		UIUtil.customFont(receiving_zipcode_edit);
		initTitle();
		// 日志统计
		Utils.upCommonlogs(this, "17", "2", "", "", "");
	}

	private void initTitle() {

		titleTv.setText(getResources()
				.getString(R.string.home_receive_place));
		UIUtil.customFont(titleTv);
		// The right title image acts as the submit button for this form.
		rightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// The name allows 1 to 10 characters from the CJK range 一-龥, ASCII digits or letters. A
		// 10-letter name passes; an 11-character one fails.
		validator.put(receiving_contacts_edit, Rules.regex("收件人姓名只能使用10个以内的中文、字母、数字！", "^[一-龥0-9A-Za-z]{1,10}$", true));
		validator.put(receiving_address_edit, Rules.required("请填写收件地址", true));
		// The postcode needs exactly six digits with a nonzero first digit. "100080" passes and
		// "012345" fails.
		validator.put(receiving_zipcode_edit, Rules.regex("请填写正确的邮编！",
				"^[1-9][0-9]{5}$", true));
		// The phone needs 11 digits: a leading 1, then a digit from 3 to 9. "13812345678" passes
		// and "12012345678" fails.
		validator.put(receiving_phone_edit, Rules.regex("请填写正确的手机号！",
				"^1[3-9]{1}[0-9]{9}$", true));
		// Calls back into onValidationSucceeded or onValidationFailed on this activity.
		validator.validate();
	}

	/**
	 * 展示收件人信息
	 */
	private void showUserInfo() {
		user = (UserBean) getIntent().getSerializableExtra("user");
		receiving_contacts_edit.setText(user.receivedName);
		receiving_address_edit.setText(user.receivedAddress);
		receiving_zipcode_edit.setText(user.receivedPost);
		receiving_phone_edit.setText(user.receivedPhone);

	}

	/**
	 * 提交收件人信息
	 */
	private void setReceiverInfo() {
		// Each request carries uid, vsn and ctype "1" alongside the four field values.
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		String strRuName = receiving_contacts_edit.getText().toString();
		String strRuAddress = receiving_address_edit.getText().toString();
		String strRuPost = receiving_zipcode_edit.getText().toString();
		String strRuPhone = receiving_phone_edit.getText().toString();
		params.put("receivedName", strRuName);
		params.put("receivedAddress", strRuAddress);
		params.put("receivedPost", strRuPost);
		params.put("receivedPhone", strRuPhone);
		HttpHelper.volleyPost(this, Constant.BaseLocation
				+ "saveDeliveryAddress", new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// Only a true "success" closes the screen; otherwise the user stays on it and
					// can edit again.
					if (obj.optBoolean("success")) {
						AddressActivity.this.finish();
					}
					// The server's "msg" is shown whether or not the save succeeded. finish has
					// only requested the close, so show can still run afterwards.
					AddressActivity.this.show(obj.optString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	public void preValidation() {

	}

	@Override
	public void onValidationSucceeded() {
		sendAler();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// The failure message comes from the first rule that failed. The fields are declared as
		// TextView, so the runtime check decides whether it appears as an inline error with focus
		// or as a toast.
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
	 * 提交弹框
	 */
	protected void sendAler() {
		// The dialog has no header and two buttons.
		final CustomDialog customDialog = new CustomDialog(this, CustomDialog.NOHEADER, CustomDialog.TWOBUTTON);
		String data = getResources().getString(R.string.home_sure_submit_tip);
		customDialog.setDialogContext(data);
		customDialog.addSureButton(
				getResources().getString(R.string.sure),
				new CustomDialog.OnMyClickListener() {

					@Override
					public void onClick(View view) {
						// The request is started before the dialog is dismissed. Its result is
						// handled by the callback in setReceiverInfo.
						setReceiverInfo();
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
	public void onBackPressed() {
		// super.onBackPressed is not called, so back only leaves the screen when the user confirms
		// in this dialog.
		UIUtil.confirmDialog(getResources().getString(R.string.home_cancel_edit_tip), this, new UIUtil.CallBack() {

			@Override
			public void run() {
				AddressActivity.this.finish();
			}
		});
	}

}
