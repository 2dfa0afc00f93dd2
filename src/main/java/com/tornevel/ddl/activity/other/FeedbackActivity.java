/*
 * Collects a feedback type, a message and a contact phone, validates them with Saripaar, and posts
 * them to the raiseProblem endpoint. The phone field is prefilled from shared preferences. The
 * type comes from a SelectDialog over a string-array resource, and picking one writes both the
 * label and a 1-based tag on feedback_type_tv. Tapping the title bar's right image runs the
 * validator, whose listener callbacks either report the failing rule or send the request. The only
 * button on the success dialog also closes the activity.
 */
package com.tornevel.ddl.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements Validator.ValidationListener {
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	/**
	 * Required is checked against the shown text, so this rule fails until a type is picked; order
	 * 1 reports it before the empty-message rule.
	 */
	@Required(message = "请选择反馈类型", order = 1)
	private TextView feedback_type_tv;
	@Required(message = "意见不能够为空", order = 2)
	private EditText feedback_edit;//反馈意见
	private EditText phone_edit;//联系电话
	private String[] arr_feedbak_type;//反馈类型
	
	private Validator validator;
	/**
	 * Index of the last picked type, handed to SelectDialog each time it opens; it starts at
	 * NOSELECT.
	 */
	private int selectIndex = SelectDialog.NOSELECT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Injection must run before initView, because initTitle dereferences titleTv and rightImg,
		// which only the @ViewInject annotations fill.
		ViewUtils.inject(this);
		
		validator = new Validator(this);
		validator.setValidationListener(this);
		initView();
	}
	
	private void initView() {
		initTitle();
		feedback_type_tv = getView(R.id.feedback_type_tv);
		View feedback_type_btn = findViewById(R.id.feedback_type_btn);
		feedback_edit = getView(R.id.feedback_edit);
		phone_edit = getView(R.id.phone_edit);
		
		String userphone = SharedPreferenceHelper.getSharedPreferences("phone");
		phone_edit.setText(userphone);
		
		arr_feedbak_type = getResources().getStringArray(R.array.array_feedback_type);
		
		feedback_type_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createFeedbackTypeDialog();
			}
		});
	}
	
	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.feedback));
		UIUtil.customFont(titleTv);
		
		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validator.validate();
			}
		});
	}
	
	private void createFeedbackTypeDialog() {
		final SelectDialog selectDialog = new SelectDialog(this, selectIndex, arr_feedbak_type);
		selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onSelect(int select) {
				feedback_type_tv.setText(arr_feedbak_type[select]);
				// The tag is the index plus one, so picking the first entry sends problemType "1".
				// This is the only place the tag is set, and it is set together with the text the
				// required rule checks.
				feedback_type_tv.setTag(select + 1);
				selectIndex = select;
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}
	
	public void preValidation() {
	
	}
	
	@Override
	public void onValidationSucceeded() {
		// Blocks repeat submits while the request is in flight; re-enabled when it answers or fails.
		rightImg.setClickable(false);
		HashMap<String, String> params = new HashMap<>();
		String uid = SharedPreferenceHelper.getUID();
		// Captured as final before the request, so the callback picks its dialog style and message
		// from the login state at submit time.
		final boolean unlogined = !Utils.isLogined(this);
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("problemType", feedback_type_tv.getTag().toString());
		params.put("problem", feedback_edit.getText().toString());
		params.put("phone", phone_edit.getText().toString());
		
		HttpHelper.volleyPost(this, Constant.BaseLocation + "raiseProblem", new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
				rightImg.setClickable(true);
				// Logged-out users get the header variant without coin and logged-in users the one
				// with coin.
				final CustomDialog customDialog = new CustomDialog(FeedbackActivity.this, unlogined ? CustomDialog.HASHEADERNOCOIN : CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
				
				String data;
				if (unlogined) {
					data = getResources().getString(R.string.feedback_unlogin_result);
				} else {
					try {
						JSONObject obj = new JSONObject(result);
						// optInt yields 0 when currentPt is absent; on a parse error rewardNum
						// keeps its previous value, which is 1 on the first submit.
						rewardNum = obj.optInt("currentPt");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					data = getResources().getString(R.string.feedback_result);
					// The count is wrapped in a coloured font tag and substituted into the
					// feedback_result format string, e.g. currentPt 5 puts <font
					// color='#ff77e5'>5</font> into the message.
					String reward = "<font color='#ff77e5'>" + rewardNum + "</font>";
					data = String.format(data, reward);
					
				}
				customDialog.setDialogContext(data);
				customDialog.addSureButton(getResources().getString(R.string.sure), new CustomDialog.OnMyClickListener() {
					@Override
					public void onClick(View view) {
						customDialog.cancel();
						back();
					}
				});
				// With cancelling turned off, the user leaves only through the sure button, which
				// also closes the activity.
				customDialog.setUnCancel();
				customDialog.show();
			}

			@Override
			public void requestFailure(String result) {
				super.requestFailure(result);
				rightImg.setClickable(true);
			}

			@Override
			public void requestOffLine() {
				rightImg.setClickable(true);
			}
		}, params);
	}
	
	/**
	 * Reward points shown in the success message; each logged-in submit overwrites it from the
	 * response.
	 */
	private int rewardNum = 1;
	
	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String message = failedRule.getFailureMessage();
		// EditText failures take focus and show an inline error; the type TextView has no error
		// slot, so its message goes through show() instead.
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			show(message);
		}
	}
	
	public void onValidationCancelled() {
	
	}
}
