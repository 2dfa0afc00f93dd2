/*
 * Settings screen that offers logout, an about page and a manual update check. init titles the
 * page, wires the logout button and logs a visit; jumpAbout and checkUpdate take a View, which is
 * the shape of a click handler declared in a layout. Logout asks for confirmation, writes null to
 * the stored user keys and broadcasts LOGINOUT. The update check shows the inherited progress
 * dialog until the Umeng listener reports a status.
 */
package com.tornevel.ddl.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.LoginOutActivity;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends LoginOutActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.rightImg)
	private ImageView rightImg;

	@ViewInject(R.id.loginOutBtn)
	private TextView loginOutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// 初始化标题
		initTitle();

		loginOutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginOut();
			}
		});

		Utils.upCommonlogs(SettingActivity.this, "17", "3", "", "", "");

	}

	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.home_setting));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);

	}

	public void jumpAbout(View v) {
		jumpActivity(AboutActivity.class);
		Utils.upCommonlogs(SettingActivity.this, "19", "1", "", "", "");
	}

	public void checkUpdate(View v) {

		Utils.upCommonlogs(SettingActivity.this, "19", "0", "", "", "");
		// mAlertDialog and createDialog come from the parent class; the dialog is built once and
		// reused on later checks.
		if (mAlertDialog == null) {
			createDialog();
		}

		mAlertDialog.show();

		// Auto popup is turned off so the listener below decides what to show for each status,
		// including the update prompt in case 0.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// The progress dialog is dismissed first for every status, including values the
				// switch does not handle, which show nothing else.
				if (mAlertDialog != null && mAlertDialog.isShowing()) {
					mAlertDialog.dismiss();
				}
				switch (updateStatus) {
				case 0:
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
					break;
				case 1:
					UIUtil.AlertDialog("没有新版本", "你的点点乐已经是最新版本！", SettingActivity.this);
					break;
				case 2:
					show("没有wifi连接， 只在wifi下更新");
					break;
				case 3:
					show("未进行签名，请求超时");
					break;
				}
			}
		});
		// The listener is registered before this call so the result of this check reaches it.
		UmengUpdateAgent.update(SettingActivity.this);

	}

	private void loginOut() {
		final CustomDialog customDialog = new CustomDialog(SettingActivity.this, CustomDialog.NOHEADER, CustomDialog.ONEBUTTON);
		String data = getResources().getString(R.string.home_login_out_tip);
		customDialog.setDialogContext(data);
		customDialog.addSureButton(getResources().getString(R.string.sure), new CustomDialog.OnMyClickListener() {
			@Override
			public void onClick(View view) {
				// User data is cleared before the broadcast, so any receiver handling LOGINOUT
				// already sees the nulled keys.
				clearUserData();
				customDialog.cancel();
				// 发送注销广播
				Intent intent = new Intent();
				intent.setAction("LOGINOUT");
				sendBroadcast(intent);
			}
		});
		customDialog.show();
	}

	/**
	 * 清除用户数据
	 */
	private void clearUserData() {
		// Each of these six keys is written as null; any other stored key is left as it was.
		SharedPreferenceHelper.saveSharedPreferences("uid", null);
		SharedPreferenceHelper.saveSharedPreferences("phone", null);
		SharedPreferenceHelper.saveSharedPreferences("pt", null);
		SharedPreferenceHelper.saveSharedPreferences("pv", null);
		SharedPreferenceHelper.saveSharedPreferences("liveAnswerId", null);
		SharedPreferenceHelper.saveSharedPreferences("awardedTime", null);

	}

}
