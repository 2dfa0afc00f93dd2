/*
 * Lets the user edit the child's name, birthday and sex and saves them to the server along with
 * the rest of the profile held in the passed UserBean. A tap on the title's right image runs the
 * Saripaar validator. On success, modifyChildenInfo checks the birthday and posts the setUserInfo
 * form. Only once the reply reports success does it copy the new values into user.child, and
 * back() then returns that bean with result code 101. The birthday arrives from
 * DaterSelectActivity through onActivityResult and the sex from a SelectDialog; both are kept in
 * the fields the save reads.
 */
package com.tornevel.ddl.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.Children;
import com.tornevel.ddl.model.SetUserInfoResultBean;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.util.DateUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditChildActivity extends BaseActivity implements Validator.ValidationListener{

	/**
	 * The order values check this field before the others: it must be non-empty, then hold 1 to 10
	 * characters from the common CJK ideograph range, digits and ASCII letters.
	 */
	@ViewInject(R.id.baby_name_edit)
	@Required(order = 1,message="宝宝名字不能够为空")
	@Regex(order=2,pattern = "^[\u4e00-\u9fa50-9A-Za-z]{1,10}$",message = "宝宝姓名只能使用10个以内的中文、字母、数字！")
	private EditText babyNameEdit;
	/**
	 * The birthday and sex are TextViews filled through pickers, so onValidationFailed reports
	 * their failures as a toast rather than as a field error.
	 */
	@ViewInject(R.id.baby_birthday_edit)
	@Required(order = 3,message="宝宝生日不能够为空")
	private TextView birthdayEdit;
	@ViewInject(R.id.baby_six_edit)
	@Required(order = 4,message="宝宝性别不能够为空")
	private TextView sexEdit;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	private String[] sexArray;
	private UserBean user;
    /**
     * 0 means no sex chosen; otherwise it is a 1-based index into sexArray, e.g. picking position
     * 0 stores 1 and shows sexArray[0]. It is sent as kidGender.
     */
    private int sexSelect;
    //校验框
    private Validator validator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_child);
		ViewUtils.inject(this);
		// The screen expects a UserBean under "user"; back() hands this same object back.
		user = (UserBean) getIntent().getSerializableExtra("user");
		initView();
	}

	private void initView() {
		initTitle();
	    sexArray = getResources().getStringArray(
				R.array.home_sex_list);
	    validator = new Validator(this);
	    validator.setValidationListener(this);
	    // An empty Children created here lets the success callback write into user.child without a
	    // null check.
	    if(user.child==null){  //没有孩子
	    	user.child=new Children();
	    }else{  //有孩子给输入框赋值
			babyNameEdit.setText(user.child.childName);
			birthdayEdit.setText(user.child.birthday);
			sexSelect=user.child.sex;
			// A stored sex of 0 has no label, so the field is left as the layout set it.
			if(sexSelect!=0){
				sexEdit.setText(sexArray[user.child.sex-1]);
			}
		}
	}
	
	private void initTitle(){
		titleTv.setText(getResources().getString(R.string.home_child_edit_title));
	    UIUtil.customFont(titleTv);
		rightImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only starts validation; the save itself runs from onValidationSucceeded.
				validator.validate();
			}
		});
	}
	
	/**
	 * 修改孩子的个人信息
	 */
	private void modifyChildenInfo() {
		// These fields are written into user only once the server has saved them, so back()
		// returns the old values when it rejects them.
		final String childName=babyNameEdit.getText().toString().trim();
		final String birthday=birthdayEdit.getText().toString().trim();
		final int sex=sexSelect;

		try {
			// A birthday on or after the current moment stops the save with a tip. If the text
			// cannot be parsed, the exception is only logged and the request is still sent.
			long birthdayTime = DateUtil.doStringToDate(birthday);
			long nowTime = new Date().getTime();
			if (birthdayTime >= nowTime) {
				show(R.string.home_date_select_tip);
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
		String uid = SharedPreferenceHelper.getUID();
		// Besides the child fields, the form repeats the nickname, role, city, area and province
		// from user unchanged.
		List<Pair<String, ? extends Object>> list = new ArrayList<Pair<String, ? extends Object>>();
		list.add(Pair.create("uid", uid));
		list.add(Pair.create("vsn", Constant.vsn));
		list.add(Pair.create("ctype", "1"));
		list.add(Pair.create("nickname", user.nickName));
		list.add(Pair.create("part", String.valueOf(user.role)));
		list.add(Pair.create("city", user.city));
		list.add(Pair.create("area", user.area));
		list.add(Pair.create("province", user.province));
		list.add(Pair.create("kidName", childName));
		list.add(Pair.create("kidGender", String.valueOf(sex)));
		list.add(Pair.create("kidAge", birthday));
		HttpHelper.httpPost(this, Constant.BaseLocation + "setUserInfo",
				new DialogHttpCallBack(EditChildActivity.this) {

					@Override
					public void successCallBack(String result) {

						Gson gson = new Gson();
						// back() returns the user field, not this reply.
						SetUserInfoResultBean reply = gson.fromJson(result,
								SetUserInfoResultBean.class);
						// A reply that fails to parse or reports no success keeps the screen open
						// with the failure message.
						if (reply == null || !reply.success) {
							show(R.string.registerFailure);
							return;
						} else {
							EditChildActivity.this.user.child.childName = childName;
							EditChildActivity.this.user.child.birthday = birthday;
							EditChildActivity.this.user.child.sex = sex;
							// When the reply marks a finished task, its message appears in a
							// one-button dialog and back() waits for that button; otherwise a
							// toast is shown and back() runs at once.
							if (reply.success && reply.finishTaskFlag) {
								final CustomDialog customDialog = new CustomDialog(
										EditChildActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
								customDialog.setDialogContext(reply.finishTaskMsg);
								customDialog
										.addSureButton(
												getResources().getString(
														R.string.sure),
												new CustomDialog.OnMyClickListener() {

													@Override
													public void onClick(View view) {
														customDialog.cancel();
														back();
													}
												});
								customDialog.show();
							} else {
								show(R.string.submit_success);
								back();
							}
						}

					}

					@Override
					public void requestFailure(String result) {
						// The screen stays open and user keeps its saved child fields.
						show(R.string.registerFailure);
					}

				}, list);

	}

	public void preValidation() {
		
	}

	@Override
	public void onValidationSucceeded() {
		modifyChildenInfo();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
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


	public void selectBabyBirthday(View view) {
		Intent i = new Intent(EditChildActivity.this, DaterSelectActivity.class);
		// Request code 102 is not checked in onActivityResult, which takes "selectDate" from any
		// result that carries data.
		startActivityForResult(i, 102);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public void selectBabySex(View view) {
		final SelectDialog selectDialog=new SelectDialog(this,SelectDialog.NORADIO,sexArray);
		selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {
			
			@Override
			public void onSelect(int position) {
				// The dialog position is 0-based while the stored sex is 1-based, matching the
				// sexArray[sex - 1] lookup in initView.
				sexSelect=position+1;
				sexEdit.setText(sexArray[position]);
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}
	
	@Override
	public void back() {
		Intent resultIntent = new Intent();
		// The bean holds new child fields only if a save succeeded; FamilyActivity redraws from
		// it.
		resultIntent.putExtra("user", user);
		setResult(101, resultIntent);
		EditChildActivity.this.finish();
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent overwrites the birthday text; without a "selectDate" extra,
		// getStringExtra gives null.
		if (data != null) {
			String selectDate = data.getStringExtra("selectDate");
			birthdayEdit.setText(selectDate);
		}
	}
	
}
