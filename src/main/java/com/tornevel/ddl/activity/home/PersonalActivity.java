/*
 * Shows and edits the user's profile from the "user" intent extra. The edit button toggles isEdit:
 * turning it on unlocks the nickname and phone fields and the role and city pickers, and turning
 * it off calls submit, which checks the input and posts it to setUserInfo. Role and city choices
 * wait in roleSelect and cityList until submit copies them into user. While isEdit is true, back
 * asks for confirmation before leaving.
 */
package com.tornevel.ddl.activity.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.CustomDialog.OnMyClickListener;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.dialog.SelectDialog.OnSelectListener;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.CityBean;
import com.tornevel.ddl.model.ProvinceBean;
import com.tornevel.ddl.model.SetUserInfoResultBean;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.util.CitySelectUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.UIUtil.CallBack;
import com.tornevel.ddl.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

// 个人资料
public class PersonalActivity extends BaseActivity {
	@ViewInject(R.id.backBtn)
	private ImageView backBtn;
	@ViewInject(R.id.editBtn)
	private ImageView editBtn;

	@ViewInject(R.id.point)
	private TextView point;
	@ViewInject(R.id.level)
	private TextView level;
	@ViewInject(R.id.levelTip)
	private TextView levelTip;

	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.role)
	private TextView role;
	@ViewInject(R.id.city)
	private TextView city;
	@ViewInject(R.id.phone)
	private EditText phone;
	
	@ViewInject(R.id.levelIcon)
	private ImageView levelIcon;

	/**
	 * True while the form is editable; flipped by the edit button, set back to true by submit when
	 * a check fails, and read by selectRole, selectCity and back.
	 */
	private boolean isEdit;
	/**
	 * May be null, in which case initView leaves every field at its layout default.
	 */
	private UserBean user;
	private BitmapUtils bitmapUtils;
	private Resources res;
	private String[] roles;
	/**
	 * One-based index into roles; 3 is kept when the user's role is 0, so roles[2] is shown and
	 * sent as part "3".
	 */
	private int roleSelect=3;

	/**
	 * Names picked in the latest selectCity run, in order province, city, then area; submit reads
	 * only its size and these positions.
	 */
	private ArrayList<String> cityList = new ArrayList<String>();

	private CitySelectUtil cityUtil;// 城市选择工具类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		user = (UserBean) getIntent().getSerializableExtra("user");
		cityUtil = new CitySelectUtil(this);
		bitmapUtils = new BitmapUtils(this);
		// Up to three images load at once, cached on disk and in memory; here only the level icon
		// uses it.
		bitmapUtils.configThreadPoolSize(3);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		initView();
	}

	private void initView() {
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		editBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering edit mode unlocks the two text fields and passes "16" and "0" to
				// Utils.upCommonlogs; leaving it swaps the icon back and hands over to submit,
				// which may set isEdit back to true.
				isEdit = !isEdit;
				if (isEdit) {
					editBtn
							.setBackgroundResource(R.drawable.home_submit_selector);
					username.setEnabled(true);
					phone.setEnabled(true);
					Utils.upCommonlogs(PersonalActivity.this, "16", "0", "", "","");
				} else {
					editBtn
							.setBackgroundResource(R.drawable.home_edit_selector);
					submit();
				}
			}
		});

		res = getResources();
		roles = res.getStringArray(R.array.home_role_list);

		if (user != null) {
			UIUtil.customFont(levelTip);
			UIUtil.customFont(level);
			UIUtil.customFont(point);
			// The label text is followed by the value wrapped in a black font tag, so
			// Html.fromHtml renders only the value in black.
			level.setText(Html
					.fromHtml(res.getString(R.string.home_level_label)
							+ "<font color='#000000'>" + user.level
							+ "</font>"));
			point.setText(Html
					.fromHtml(res.getString(R.string.home_point_label)
							+ "<font color='#000000'>" + user.pointValue
							+ "</font>"));
			// Without a next level the tip keeps its layout text; otherwise the format string gets
			// nextlevel and needPoint as its two arguments.
			if (user.hasNextLevel)
				levelTip.setText(String.format(res
						.getString(R.string.home_level_tip), user.nextlevel,
						user.needPoint));
			username.setText(user.nickName);

			if (user.role != 0)
				roleSelect = user.role;
			role.setText(roles[roleSelect-1]);
			// Province, city and area are shown together only when a city is stored; otherwise the
			// city view keeps its layout text.
			if (!Utils.isEmpty(user.city))
				city.setText(user.province + " " + user.city + " " + user.area);
			phone.setText(user.phone);
			
			if(!Utils.isEmpty(user.levelPic)){
				bitmapUtils.display(levelIcon, user.levelPic);
			}
			
		}
	}

	/**
	 * Does nothing unless editing. The dialog reports a zero-based index that is stored plus one,
	 * so picking the first role sets roleSelect to 1 and shows roles[0].
	 */
	public void selectRole(View view) {
		if (isEdit) {
			final SelectDialog selectDialog = new SelectDialog(this,
					SelectDialog.NORADIO, roles);
			selectDialog.setSelectTitle(res
					.getString(R.string.home_role_select_title));
			selectDialog.setSelectListener(new OnSelectListener() {
				@Override
				public void onSelect(int select) {
					roleSelect = select+1;
					role.setText(roles[select]);
					selectDialog.dismiss();
					
				}
			});
			selectDialog.show();
		}
	}

	public void selectCity(View view) {
		if (isEdit) {
			// Each run starts a fresh selection; the province name is added as soon as a province
			// is picked, and the city and area are added as their dialogs are answered.
			cityList.clear();
			final String[] provinceNames = cityUtil.getAllProvinceName();// 获取所有省份
			final SelectDialog provinceSelectDialog = new SelectDialog(this,
					SelectDialog.NORADIO, provinceNames);
			provinceSelectDialog.setSelectTitle(res
					.getString(R.string.home_province_title));
			provinceSelectDialog.setSelectListener(new OnSelectListener() {
				@Override
				public void onSelect(int select) {// 选中某个省份
					final ProvinceBean provinceBean = cityUtil.provinceList
							.get(select);
					final String[] cityNames = cityUtil
							.getAllCityNameByProvice(provinceBean);// 获取该省份下所有城市
					final String provinceName = provinceBean.name;
					cityList.add(provinceName);
					// A province with no cities ends the chain at the province name, leaving
					// cityList with one entry.
					if (cityNames != null && cityNames.length != 0) {
						final SelectDialog citySelectDialog = new SelectDialog(
								PersonalActivity.this,
								SelectDialog.NORADIO, cityNames);
						citySelectDialog.setSelectTitle(res
								.getString(R.string.home_city_title));
						citySelectDialog
								.setSelectListener(new OnSelectListener() {
									@Override
									public void onSelect(int select) {// 选中某个城市
										final CityBean cityBean = provinceBean.sub
												.get(select);
										final String cityName = cityBean.name;
										cityList.add(cityName);
										// An area dialog follows only for provinces of type 1
										// whose chosen city is not "其他"; in every other case the
										// chain stops at province plus city, two entries.
										if (provinceBean.type == 1
												&& !"其他".equals(cityName)) {
											final String[] areaNames = cityUtil
													.getAllAreaNameByCity(cityBean);// 获取这个城市下面的所有区
											final SelectDialog selectDialog = new SelectDialog(
													PersonalActivity.this,
													SelectDialog.NORADIO,
													areaNames);
											selectDialog
													.setSelectTitle(res
															.getString(R.string.home_area_title));
											selectDialog
													.setSelectListener(new OnSelectListener() {
														@Override
														public void onSelect(
																int select) {// 选中该区
															String areaName = areaNames[select];
															cityList
																	.add(areaName);
															city.setText(TextUtils
																	.concat(
																			provinceName,
																			" ",
																			cityName,
																			" ",
																			areaName));
															selectDialog
																	.dismiss();
														}
													});
											selectDialog.show();
										} else
											city
													.setText(TextUtils.concat(
															provinceName, " ",
															cityName));
										citySelectDialog.dismiss();
									}
								});
						citySelectDialog.show();
					} else
						city.setText(provinceName);
					provinceSelectDialog.dismiss();

				}
			});
			provinceSelectDialog.show();
		}
	}

	/**
	 * Opens ChangePasswordActivity and passes "16" and "1" to Utils.upCommonlogs, whether or not
	 * the form is in edit mode.
	 */
	public void modifyClick(View v){
		jumpActivity(ChangePasswordActivity.class);
		Utils.upCommonlogs(PersonalActivity.this, "16", "1", "", "","");
	}
	
	// 提交修改后的用户信息
	protected void submit() {
		// Read once before the checks: 3 means province, city and area were picked, 2 means
		// province and city, 1 a province with no cities, and 0 no pick in this session.
		int size = cityList.size();
		// Opened without a user, the edits go into a new one.
		if (user == null)
			user = new UserBean();
		String nickname = username.getText().toString().trim();
		// submit runs after the click has already cleared isEdit, so flipping it again puts the
		// form back into edit mode so the field can be corrected.
		if ("".equals(nickname)) {
			isEdit = !isEdit;
			show(R.string.home_no_select_nickname_tip);
		} else if (size <= 1 && (user.city == null || "".equals(user.city))) {
			// Reached when at most a province was picked and the user has no stored city; a
			// province-only pick with no stored city fails here too.
			isEdit = !isEdit;
			show(R.string.home_no_select_city_tip);
		} else {
			String uid = SharedPreferenceHelper.getUID();

			List<Pair<String, ? extends Object>> list = new ArrayList<Pair<String, ? extends Object>>();
			list.add(Pair.create("uid", uid));
			list.add(Pair.create("vsn", Constant.vsn));
			list.add(Pair.create("ctype", "1"));
			list.add(Pair.create("nickname", nickname));
			list.add(Pair.create("part", roleSelect+""));
			// With two entries the province name goes into both province and city and the city
			// name into area: picking A then B sends province A, city A, area B. With one entry or
			// none, the stored values are sent unchanged.
			if (size == 3) {
				user.city = cityList.get(1);
				user.area = cityList.get(2);
				user.province = cityList.get(0);
			} else if (size == 2) {
				user.city = cityList.get(0);
				user.area = cityList.get(1);
				user.province = cityList.get(0);
			}
			list.add(Pair.create("city", user.city));
			list.add(Pair.create("area", user.area));
			list.add(Pair.create("province", user.province));
			list.add(Pair.create("phone", phone.getText().toString().trim()));

			HttpHelper.httpPost(this,
					Constant.BaseLocation + "setUserInfo",
					new DialogHttpCallBack(this) {

						@Override
						public void successCallBack(String result) {
							Gson gson = new Gson();
							final SetUserInfoResultBean reply = gson.fromJson(
									result, SetUserInfoResultBean.class);
							// A null or unsuccessful reply also closes the screen, with no
							// message. isEdit was cleared before the request was sent, so each
							// back() call in this callback goes straight to BaseActivity's back.
							if (reply != null && reply.success) {
								username.setEnabled(false);
								phone.setEnabled(false);
								// A completed task gets a coin dialog showing finishTaskMsg, and
								// leaving waits for its button; otherwise the success text is
								// shown and the screen closes at once.
								if(reply.success && reply.finishTaskFlag){
									final CustomDialog customDialog = new CustomDialog(PersonalActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
									customDialog.setDialogContext(reply.finishTaskMsg);
									customDialog.addSureButton(getResources().getString(R.string.sure), new OnMyClickListener() {
										
										@Override
										public void onClick(View v) {
											customDialog.cancel();
											back();
											
										}
									});
									customDialog.show();
								}else{
									show(R.string.submit_success);
									back();
								}
							} else
								back();
						}

						@Override
						public void requestFailure(String result) {
							show(R.string.registerFailure);
						}
					}, list);
		}
	}

	@Override
	public void back() {
		// While editing, leaving needs confirmation and then finishes with a
		// slide-out-to-the-right animation instead of BaseActivity's back.
		if (isEdit)
			UIUtil.confirmDialog(getResources().getString(R.string.home_cancel_edit_tip),
					this, new CallBack() {
						@Override
						public void run() {
							finish();
							overridePendingTransition(R.anim.self,
									R.anim.slide_out_right);
						}
					});
		else
			super.back();
	}

}
