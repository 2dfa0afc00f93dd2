/*
 * Edits the profile's nickname, role and place (province, city, area) and saves them through the
 * setUserInfo form. The title's right image triggers validation, and success calls submit. submit
 * checks the nickname and place, builds the form from the fields and from cityList, and posts it.
 * cityList collects the names picked in selectCity's chain of province, city and area dialogs, and
 * submit uses its size to choose which place to send. On a successful reply the values are copied
 * into the UserBean and back() returns it with result code 101; a reply that fails to parse or
 * reports no success returns the bean unchanged.
 */
package com.tornevel.ddl.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.tornevel.ddl.model.CityBean;
import com.tornevel.ddl.model.ProvinceBean;
import com.tornevel.ddl.model.SetUserInfoResultBean;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.util.CitySelectUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.ArrayList;
import java.util.List;

public class EditUserInfoActivity extends BaseActivity implements
		Validator.ValidationListener {

	/**
	 * Must be non-empty, then hold 1 to 15 characters from the common CJK ideograph range, digits,
	 * ASCII letters or underscore.
	 */
	@ViewInject(R.id.username)
	@Required(order = 1, message = "用户名不能够为空")
	@Regex(order = 2, pattern = "^[\u4e00-\u9fa5_0-9A-Za-z]{1,15}$", message = "用户名只能使用15个以内的字母、数字、汉字、下划线！")
	private EditText username;
	@ViewInject(R.id.role)
	@Required(order = 3, message = "请选择你是粑粑还是麻麻")
	private TextView role;
	@ViewInject(R.id.city)
	@Required(order = 4, message = "请选择所在城市")
	private TextView city;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	private String[] roles;
	private Validator validator;
	/**
	 * A 1-based index into roles, sent as "part". The default of 3 stays only when no user is
	 * passed, since showUserInfo replaces it with user.role.
	 */
	private int roleSelect = 3; // 用户角色ID

	private CitySelectUtil cityUtil; // 用于添加所在城市
	/**
	 * Names from the current city pick, in order: province, then city, then area. Its size tells
	 * submit how far the pick went.
	 */
	private ArrayList<String> cityList = new ArrayList<String>();
	private Resources res;
	private UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_userinfo);
		ViewUtils.inject(this);
		validator = new Validator(this);
		validator.setValidationListener(this);
		cityUtil = new CitySelectUtil(this);
		user = (UserBean) getIntent().getSerializableExtra("user");
		initTitle();
		showUserInfo();
	}

	/**
	 * 修改信息标题头
	 */
	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.home_user_edit_title));
		UIUtil.customFont(titleTv);
		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		validator.validate();
	}

	private void showUserInfo() {
		res = getResources();
		roles = res.getStringArray(R.array.home_role_list);
		if (user != null) {
			roleSelect = user.role;

			username.setText(user.nickName);
			// The label is looked up at role - 1, so user.role must be at least 1 and within
			// roles.
			role.setText(roles[roleSelect - 1]);
			// The whole place is shown only when a city is stored; otherwise the field keeps its
			// layout text.
			if (!Utils.isEmpty(user.city)) { // 判断所在城市不为空
				city.setText(user.province + " " + user.city + " " + user.area);
			}
		}
	}

	public void preValidation() {

	}

	@Override
	public void onValidationSucceeded() {
		submit();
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

	public void selectRole(View view) {
		final SelectDialog selectDialog = new SelectDialog(this,
				SelectDialog.NORADIO, roles);
		selectDialog.setSelectTitle(res
				.getString(R.string.home_role_select_title));
		selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onSelect(int position) {
				// Converts the 0-based dialog position to the 1-based role, e.g. position 1 stores
				// 2.
				roleSelect = position + 1;
				role.setText(roles[position]);
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}

	public void selectCity(View view) {

		// The list is cleared on every new pick so that entries from an earlier path don't shift
		// the indexes. A pick abandoned midway leaves a shorter list, or none when it is the area.
		cityList.clear();
		// 获取全部省份
		String[] provinceArray = cityUtil.getAllProvinceName();
		final SelectDialog provinceSelectDialog = new SelectDialog(this,
				SelectDialog.NORADIO, provinceArray);
		provinceSelectDialog.setSelectTitle(res
				.getString(R.string.home_province_title));
		provinceSelectDialog.setSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onSelect(int position) {
				// The position indexes cityUtil.provinceList directly, so getAllProvinceName must
				// list the names in that same order.
				final ProvinceBean provinceBean = cityUtil.provinceList
						.get(position);
				final String[] cityArray = cityUtil.getAllCityNameByProvice(provinceBean);
				final String provinceName = provinceBean.name;
				cityList.add(provinceName);
				// A province without cities ends the pick at one entry, which submit treats like
				// no new pick, keeping the stored place.
				if (cityArray == null || cityArray.length == 0) {
					city.setText(provinceName);
				} else {
					final SelectDialog citySelectDialog = new SelectDialog(
							EditUserInfoActivity.this,
							SelectDialog.NORADIO, cityArray);
					citySelectDialog.setSelectTitle(res.getString(R.string.home_city_title));
					citySelectDialog.setSelectListener(new SelectDialog.OnSelectListener() {
						
						@Override
						public void onSelect(int position) {
							// The city position likewise indexes provinceBean.sub, which must line
							// up with cityArray.
							CityBean cityBean = provinceBean.sub
									.get(position);
							final String cityName = cityBean.name;
							cityList.add(cityName);
							// An area dialog follows only for provinces of type 1 and cities other
							// than the entry "其他"; every other pick ends with two entries.
							if (provinceBean.type == 1 && !"其他".equals(cityName)) {
								final String[] areaArray = cityUtil.getAllAreaNameByCity(cityBean);
								final SelectDialog selectDialog = new SelectDialog(
										EditUserInfoActivity.this,
										SelectDialog.NORADIO, areaArray);
								selectDialog.setSelectTitle(res
										.getString(R.string.home_area_title));
								selectDialog
										.setSelectListener(new SelectDialog.OnSelectListener() {
											@Override
											public void onSelect(int position) {
												String areaStr = areaArray[position];
												cityList.add(areaStr);
												city.setText(TextUtils.concat(
														provinceName, " ",
														cityName, " ", areaStr));
												selectDialog.dismiss();
											}
										});
								// Cancelling the area drops the whole pick, as the field still shows the old one.
								selectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										cityList.clear();
									}
								});
								selectDialog.show();
							} else {
								city.setText(TextUtils.concat(provinceName, " ", cityName));
							}
							citySelectDialog.dismiss();
						}
					});
					citySelectDialog.show();
				}
				provinceSelectDialog.dismiss();
			}
		});
		provinceSelectDialog.show();
	}

	/**
	 * 提交批改
	 */
	protected void submit() {
		int size = cityList.size();
		String user_name = username.getText().toString().trim();
		if ("".equals(user_name)) {
			show(R.string.home_no_select_nickname_tip);
			return;
		}

		// Fails only when the pick has at most one entry and no city is stored; with a stored
		// city, the old place is sent again.
		if (size <= 1 && (user.city == null || ""
				.equals(user.city))) {
			show(R.string.home_no_select_city_tip);
			return;
		}

		String uid = SharedPreferenceHelper.getUID();
		List<Pair<String, ? extends Object>> list = new ArrayList<Pair<String, ? extends Object>>();
		list.add(Pair.create("uid", uid));
		list.add(Pair.create("vsn", Constant.vsn));
		list.add(Pair.create("ctype", "1"));
		list.add(Pair.create("nickname", user_name));
		list.add(Pair.create("part", String.valueOf(roleSelect)));
		// Starts from the stored place and overrides it from cityList. Three entries map to
		// province, city and area. Two entries put the province name in both province and city and
		// the city name in area, e.g. ["A", "B"] sends province A, city A, area B. Any other size
		// keeps the stored values.
		final String[] place = { user.province, user.city, user.area };
		if (size == 3) {
			place[1] = cityList.get(1);
			place[2] = cityList.get(2);
			place[0] = cityList.get(0);
		} else if (size == 2) {
			place[1] = cityList.get(0);
			place[2] = cityList.get(1);
			place[0] = cityList.get(0);
		}
		list.add(Pair.create("city", place[1]));
		list.add(Pair.create("area", place[2]));
		list.add(Pair.create("province", place[0]));
		// The bean takes the new values only once the server has saved them.
		final int role = roleSelect;
		HttpHelper.httpPost(this, Constant.BaseLocation + "setUserInfo",
				new DialogHttpCallBack(EditUserInfoActivity.this) {

					@Override
					public void successCallBack(String result) {
						Gson gson = new Gson();
						// back() returns the user field, not this reply, changed only here on success.
						SetUserInfoResultBean reply = gson.fromJson(result,
								SetUserInfoResultBean.class);
						// Unlike requestFailure, this closes the screen; the bean passed back
						// still holds the values from before the edit.
						if (reply == null || !reply.success) {
							back();
							return;
						} else {
							UserBean saved = EditUserInfoActivity.this.user;
							saved.province = place[0];
							saved.city = place[1];
							saved.area = place[2];
							saved.nickName = user_name;
							saved.role = role;
							// With a finished task, back() waits for the dialog's button;
							// otherwise it runs right after a toast.
							if (reply.success && reply.finishTaskFlag) {
								final CustomDialog customDialog = new CustomDialog(
										EditUserInfoActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
								customDialog
										.setDialogContext(reply.finishTaskMsg);
								customDialog
										.addSureButton(
												getResources().getString(
														R.string.sure),
												new CustomDialog.OnMyClickListener() {

													@Override
													public void onClick(
															View view) {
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
						// The screen stays open so the user can submit again; neither the bean nor
						// cityList changes.
						show(R.string.registerFailure);
					}

				}, list);
	}

	@Override
	public void back() {
		Intent resultIntent = new Intent();
		// FamilyActivity replaces its own bean with this one and redraws.
		resultIntent.putExtra("user", user);
		setResult(101, resultIntent);
		EditUserInfoActivity.this.finish();
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
	}

}
