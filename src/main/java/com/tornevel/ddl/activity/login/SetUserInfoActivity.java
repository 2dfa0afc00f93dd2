/*
 * Collects a new user's profile (nickname, family role, city, an optional baby section and an
 * optional avatar) and posts it to the setUserInfo endpoint. Pickers fill TextViews through
 * SelectDialog, DaterSelectActivity or the camera/gallery-and-crop flow in onActivityResult, and
 * they store the chosen region in provinceName, cityName and areaName. Submitting hides the
 * keyboard and adjusts the baby rules to match the baby section's visibility before validating. On
 * success a confirmation dialog appears, and only its OK button calls setUserInfo, which reads the
 * shared fields, view tags and the saved avatar file.
 */
package com.tornevel.ddl.activity.login;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.home.DaterSelectActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.CityBean;
import com.tornevel.ddl.model.ProvinceBean;
import com.tornevel.ddl.model.SetUserInfoResultBean;
import com.tornevel.ddl.util.CitySelectUtil;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SetUserInfoActivity extends BaseActivity implements
		Validator.ValidationListener {
	public static final String TAG = SetUserInfoActivity.class.getSimpleName();
	@ViewInject(R.id.titleTv)
	private TextView mTitleTv;
	@ViewInject(R.id.rightImg)
	private ImageView mTitleRightImg;
	@ViewInject(R.id.uploadHeadIcon)
	private ImageView avatarImg;

	// 是否修改过头像
	private boolean settedHeadPic = false;

	private DatePickerDialog datePickerDialog;

	/**
	 * Filled by the cascade in selectCity; a null areaName means only province and city were
	 * chosen, which changes how setUserInfo maps them.
	 */
	private String provinceName;

	private String cityName;

	private String areaName;

	private CitySelectUtil cityUtil;

	/**
	 * Saripaar applies these by order, so an empty name reports the required message before the
	 * regex runs; the regex allows 1 to 15 characters.
	 */
	@ViewInject(R.id.setNickName)
	@Regex(order = 2, pattern = "^[一-龥_0-9A-Za-z]{1,15}$", message = "用户名只能使用15个以内的字母、数字、汉字、下划线！")
	@Required(order = 1, message = "用户名不能够为空")
	private EditText nickNameEdit;

	/**
	 * Besides the shown role text, selectParents stores the role index plus one as this view's
	 * tag, which setUserInfo sends as "part".
	 */
	@ViewInject(R.id.setGender)
	@Required(order = 3, message = "请选择你是粑粑还是麻麻")
	private TextView parentsEdit;

	@ViewInject(R.id.setCity)
	@Required(order = 4, message = "请选择所在城市")
	private TextView cityEdit;

	/**
	 * Shown only for the first two family roles; its visibility decides both the baby validation
	 * rules in send and the kid parameters in setUserInfo.
	 */
	@ViewInject(R.id.invisibol)
	private LinearLayout invisibolLayout;

	@ViewInject(R.id.setBabyName)
	private EditText babyNameEdit;

	@ViewInject(R.id.uploadHead)
	private TextView mUploadHeadtv;
	@ViewInject(R.id.setBabyAge)
	private TextView babyBirthdayEdit;

	@ViewInject(R.id.setBabyGender)
	private TextView babySixEdit;

	private Validator validator;

	/**
	 * Counts back presses for the press-twice-to-leave rule; it is reset only when the activity
	 * actually goes back.
	 */
	private int mBackClickNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_info);
		// Injection has to run first, because every following line dereferences an injected view
		// field.
		ViewUtils.inject(this);
		mTitleTv.setText(getString(R.string.setUserInfo));
		UIUtil.customFont(mTitleTv);
		validator = new Validator(this);
		validator.setValidationListener(this);
		cityUtil = new CitySelectUtil(this);

		UIUtil.customFont(mUploadHeadtv);
		UIUtil.customFont(nickNameEdit);
		UIUtil.customFont(parentsEdit);
		UIUtil.customFont(cityEdit);
		UIUtil.customFont(babyNameEdit);
		UIUtil.customFont(babyBirthdayEdit);
		UIUtil.customFont(babySixEdit);
	}

	@OnClick(R.id.rightImg)
	public void submit(View view) {
		send();
	}

	@Override
	public void back() {
		// The first press only shows a hint and the second leaves, so with a count of 1 any later
		// press finishes the screen.
		mBackClickNum++;
		if (mBackClickNum == 1) {
			show(R.string.reclickFinish);
		} else if (mBackClickNum == 2) {
			LogUtils.commonlogs(this, "ddl12zcsz-ht");
			mBackClickNum = 0;
			super.back();
		}
	}

	public void preValidation() {
	}

	@Override
	public void onValidationSucceeded() {
		// Passing validation only opens the confirmation dialog; nothing is sent until the user
		// presses OK there.
		sendAler();
		LogUtils.commonlogs(this, "ddl12zcsz-tj");

	}

	private void send() {
		// 首先隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(babyNameEdit.getWindowToken(), 0);
		// The baby fields take rules only while their section is visible; the rules are removed
		// otherwise, so hidden, empty fields cannot fail validation.
		if (invisibolLayout.getVisibility() == View.VISIBLE) {
			validator.put(
					babyNameEdit,
					Rules.regex("宝宝姓名只能使用10个以内的中文、字母、数字！",
							"^[一-龥0-9A-Za-z]{1,10}$", false));
			validator.put(babySixEdit, Rules.required("请选择宝宝性别", false));
			validator.put(babyBirthdayEdit, Rules.required("请选择宝宝生日", false));
		} else {
			validator.removeRulesFor(babyNameEdit);
			validator.removeRulesFor(babySixEdit);
			validator.removeRulesFor(babyBirthdayEdit);
		}
		validator.validate();
	}

	/**
	 * The camera and gallery results are both passed to a 150x150 crop under CROP_REQUEST_CODE, so
	 * the cropped image comes back through the same method.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results count only with RESULT_OK, and the birthday result in the else branch is
		// read only when the result code is anything else.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case Constant.CAMERA_REQUEST_CODE:// 拍照完成回调
				// The camera intent in changeIcon wrote its photo to TEMP_PHOTO, so the file is
				// read back from that path and not from the intent.
				Uri tempImageUrl = Uri.fromFile(new File(Constant.TEMP_PHOTO));
				ImageUtil.cropImage(SetUserInfoActivity.this, tempImageUrl, 150,
						150, Constant.CROP_REQUEST_CODE);
				break;
			case Constant.PHOTO_REQUEST_CODE:// 选择图片结果回调
				String picStr = data.getDataString();
				if (!TextUtils.isEmpty(picStr) && picStr.contains("file://")) {
					String str = picStr.replaceFirst("file://", "");
					Uri url = Uri.fromFile(new File(str));
					ImageUtil.cropImage(SetUserInfoActivity.this, url, 150, 150,
							Constant.CROP_REQUEST_CODE);
				} else {
					Uri OriginalUri = data.getData();
					ImageUtil.cropImage(SetUserInfoActivity.this, OriginalUri,
							150, 150, Constant.CROP_REQUEST_CODE);
				}
				break;
			case Constant.CROP_REQUEST_CODE:// 裁剪图片结果回调
				Bitmap photo = null;
				// The crop result is first decoded from the path of the returned URI. The "data"
				// bitmap extra is used only when that gives nothing. With neither, the pick is dropped.
				Uri PhotoUri = data.getData();
				if (PhotoUri != null) {
					photo = BitmapFactory.decodeFile(PhotoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null && extra.get("data") != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				if (photo == null)
					break;
				// The resized bitmap is what gets saved; the rounded-corner copy with radius 15 is
				// only for display.
				photo = ImageUtil.reSizeImage(photo);
				avatarImg.setImageBitmap(ImageUtil.GetRoundedCornerBitmap(photo,
						15));
				// The flag is set before saving and put back to false if saving throws, and the
				// return then skips the analytics event.
				settedHeadPic = true;
				try {
					ImageUtil.saveBitmap(photo, this);
					MobclickAgent.onEvent(this, "registerAvatar");
				} catch (IOException e) {
					e.printStackTrace();
					settedHeadPic = false;
					return;
				}
				break;
			}
		} else if (requestCode == 102 && data != null) {
			String selectDate = data.getStringExtra("selectDate");
			babyBirthdayEdit.setText(selectDate);
			MobclickAgent.onEvent(this, "registerSelectBabyBirthday");
		}
	}

	private void setUserInfo() {
		String uid = SharedPreferenceHelper.getUID();
		List<Pair<String, ? extends Object>> list = new ArrayList<Pair<String, ?>>();
		list.add(Pair.create("uid", uid));
		list.add(Pair.create("vsn", Constant.vsn));
		list.add(Pair.create("ctype", "1"));
		list.add(Pair.create("nickname", nickNameEdit.getText().toString()));
		// The tag is set together with the role text in selectParents.
		list.add(Pair.create("part", parentsEdit.getTag().toString()));
		list.add(Pair.create("mode", "1"));
		LogUtils.e(TAG, "part=" + parentsEdit.getTag().toString());
		// With an area, the three levels go out as chosen. Without one, everything shifts up a
		// level: province P and city C give province=P, city=P, area=C, and a province with no
		// cities sends a null area.
		if (!TextUtils.isEmpty(areaName)) {
			list.add(Pair.create("province", provinceName));
			list.add(Pair.create("city", cityName));
			list.add(Pair.create("area", areaName));
		} else {
			list.add(Pair.create("province", provinceName));
			list.add(Pair.create("city", provinceName));
			list.add(Pair.create("area", cityName));
		}
		// The kid fields are sent only when the baby section is visible, matching the rules that
		// send applied.
		if (invisibolLayout.getVisibility() == View.VISIBLE) {
			String strBabyName = babyNameEdit.getText().toString();
			list.add(Pair.create("kidName", strBabyName));
			list.add(Pair.create("kidAge", babyBirthdayEdit.getText()
					.toString()));
			// The gender code is "1" when the shown text equals the first kidSexList entry, and
			// "2" for anything else.
			list.add(Pair.create("kidGender", getResources().getStringArray(
					R.array.kidSexList)[0].equals(babySixEdit.getText()
					.toString()) ? "1" : "2"));
		}
		// The upload reads TEMP_PHOTO, the same path the camera writes to.
		if (settedHeadPic) {
			list.add(Pair.create("file", new File(Constant.TEMP_PHOTO)));
		}
		HttpHelper.httpPost(this,
				Constant.BaseLocation + "setUserInfo", new DialogHttpCallBack(
						this) {

					@Override
					public void successCallBack(String result) {
						Gson gson = new Gson();
						SetUserInfoResultBean reply = gson.fromJson(result,
								SetUserInfoResultBean.class);
						// A null or unsuccessful reply still closes the screen after the failure
						// message.
						if (null == reply || !reply.success) {
							show(R.string.processFailure);
							finish();
						} else {
							// The nickname is stored locally only after the server reports
							// success.
							SharedPreferenceHelper.saveSharedPreferences(
									"nickname", nickNameEdit.getText().toString());// 保存用户nickname
							// When the reply marks a finished task, a dialog shows finishTaskMsg,
							// and the screen closes only when its OK button is pressed.
							if (reply.success && reply.finishTaskFlag) {
								final CustomDialog customDialog = new CustomDialog(
										SetUserInfoActivity.this,
										CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
								customDialog
										.setDialogTitle(getString(R.string.processSuccess));
								customDialog
										.setDialogContext(reply.finishTaskMsg);
								customDialog.addSureButton(
										getResources().getString(R.string.sure),
										new CustomDialog.OnMyClickListener() {

											@Override
											public void onClick(View view) {
												customDialog.cancel();
												finish();
											}
										});
								customDialog.show();
							} else {
								show(R.string.processSuccess);
								finish();
							}
						}
					}
				}, list);
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String message = failedRule.getFailureMessage();
		// Only EditTexts can show an inline error and take focus; dialog-filled TextViews such as
		// role, city or baby gender report through a toast.
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	public void onValidationCancelled() {
	}

	protected void sendAler() {
		final CustomDialog customDialog = new CustomDialog(this,
				CustomDialog.NOHEADER, CustomDialog.TWOBUTTON);
		String data = getResources().getString(R.string.confirmToSubmit);
		customDialog.setDialogContext(data);
		customDialog.addSureButton(
				getResources().getString(R.string.sure),
				new CustomDialog.OnMyClickListener() {

					@Override
					public void onClick(View view) {
						// The request starts before the dialog is cancelled; the
						// DialogHttpCallBack takes care of progress from then on.
						setUserInfo();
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

	/**
	 * 点击头像
	 * 
	 * @param view
	 */
	public void changeIcon(View view) {
		LogUtils.commonlogs(SetUserInfoActivity.this, "ddl12zcsz-tx");// 点击修改头像数
		String[] method = getResources()
				.getStringArray(R.array.getPhotoMethodList);
		final SelectDialog selectDialog = new SelectDialog(this,
				SelectDialog.NORADIO, method);
		selectDialog.setSelectTitle(getString(R.string.getPhoto));
		selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onSelect(int select) {
				// Index 0 starts the camera, which writes straight to TEMP_PHOTO, and index 1
				// opens the gallery; any other index just closes the dialog.
				if (select == 0) {// 拍照
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Constant.TEMP_PHOTO)));
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					SetUserInfoActivity.this.startActivityForResult(intent,
							Constant.CAMERA_REQUEST_CODE);
				} else if (select == 1) {// 从相册获取
					Intent intent = new Intent("android.intent.action.PICK",
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					SetUserInfoActivity.this.startActivityForResult(intent,
							Constant.PHOTO_REQUEST_CODE);
				}
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}

	/**
	 * 选择家庭角色
	 * 
	 * @param view
	 */
	public void selectParents(View view) {
		LogUtils.commonlogs(SetUserInfoActivity.this, "ddl12zcsz-bm");// 点击选择家庭角色数
		final String[] roles = getResources().getStringArray(
				R.array.home_role_list);
		final SelectDialog selectDialog = new SelectDialog(this,
				SelectDialog.NORADIO, roles);
		selectDialog.setSelectTitle(getString(R.string.home_role_select_title));
		selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onSelect(int select) {
				// The first two roles show the baby section and every other role hides it. The tag
				// is the index plus one, so index 2 is stored as "3".
				if (select == 0 || select == 1) {
					invisibolLayout.setVisibility(View.VISIBLE);
				} else {
					invisibolLayout.setVisibility(View.GONE);
				}
				parentsEdit.setTag(String.valueOf(select + 1));
				parentsEdit.setText(roles[select]);
				MobclickAgent.onEvent(SetUserInfoActivity.this,
						"registerSelectParents");
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}

	/**
	 * 选择城市
	 * 
	 * @param view
	 */
	public void selectCity(View view) {
		LogUtils.commonlogs(SetUserInfoActivity.this, "ddl12zcsz-cs");// 点击选择城市数
		String[] provinceNames = cityUtil.getAllProvinceName();
		final SelectDialog provinceSelectDialog = new SelectDialog(this,
				SelectDialog.NORADIO, provinceNames);
		provinceSelectDialog.setSelectTitle(getString(R.string.home_province_title));
		provinceSelectDialog.setSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onSelect(int select) {
				// The selected index is used with cityUtil.provinceList, which relies on
				// getAllProvinceName listing names in the same order.
				final ProvinceBean provinceBean = cityUtil.provinceList
						.get(select);
				final String[] cityNames = cityUtil
						.getAllCityNameByProvice(provinceBean);
				provinceName = provinceBean.name;
				// A province without cities ends the cascade here, and both lower fields are
				// cleared so that setUserInfo takes its no-area branch.
				if (null == cityNames || cityNames.length == 0) {
					cityName = null;
					areaName = null;
					cityEdit.setText(provinceName);
				} else {
					final SelectDialog citySelectDialog = new SelectDialog(
							SetUserInfoActivity.this,
							SelectDialog.NORADIO, cityNames);
					citySelectDialog.setSelectTitle(getString(R.string.home_city_title));
					citySelectDialog.setSelectListener(new SelectDialog.OnSelectListener() {

						@Override
						public void onSelect(int select) {
							final CityBean cityBean = provinceBean.sub
									.get(select);
							cityName = cityBean.name;
							// An area dialog follows only for provinces whose type is 1, and only
							// when the city name differs from the home_role_other string.
							// Otherwise areaName is cleared and the pick ends at city level.
							if (provinceBean.type == 1
									&& !getString(R.string.home_role_other).equals(
											cityName)) {
								final String[] areaNames = cityUtil
										.getAllAreaNameByCity(cityBean);
								final SelectDialog selectDialog = new SelectDialog(
										SetUserInfoActivity.this,
										SelectDialog.NORADIO, areaNames);
								selectDialog.setSelectTitle(getString(R.string.home_area_title));
								selectDialog
										.setSelectListener(new SelectDialog.OnSelectListener() {

											@Override
											public void onSelect(int select) {// 地区名字保存在areaName中
												// areaName is written only when an area is actually
												// picked, so until then it keeps whatever value it
												// held before.
												areaName = areaNames[select];
												cityEdit.setText(TextUtils
														.concat(provinceName, " ",
																cityName, " ",
																areaName));
												selectDialog.dismiss();
											}
										});
								selectDialog.show();
							} else {
								areaName = null;// 清空地区缓存
								cityEdit.setText(TextUtils.concat(provinceName,
										" ", cityName));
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
	 * 点击选择宝宝生日
	 * 
	 * @param view
	 */
	public void selectBabyBirthday(View view) {
		LogUtils.commonlogs(SetUserInfoActivity.this, "ddl12zcsz-bn");// 点击选择宝宝生日数
		Intent intent = new Intent(this, DaterSelectActivity.class);
		// 102 must stay equal to the code that onActivityResult checks when it reads the birthday.
		startActivityForResult(intent, 102);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 点击选择宝宝性别
	 * 
	 * @param view
	 */
	public void selectBabySix(View view) {
		LogUtils.commonlogs(SetUserInfoActivity.this, "ddl12zcsz-bxb");// 点击选择宝宝性别数
		final String[] sexList = getResources().getStringArray(
				R.array.kidSexList);
		final SelectDialog selectDialog = new SelectDialog(this,
				SelectDialog.NORADIO, sexList);
		selectDialog.setSelectTitle(getString(R.string.setKidSex));
		selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {
			@Override
			public void onSelect(int select) {
				// Only the text is stored; setUserInfo later maps it to a gender code by comparing
				// it with the first kidSexList entry.
				babySixEdit.setText(sexList[select]);
				MobclickAgent.onEvent(SetUserInfoActivity.this,
						"registerSelectBabySix");
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}
}
