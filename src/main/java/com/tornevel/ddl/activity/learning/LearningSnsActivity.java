/*
 * Shows a share screen for one book level. onCreate builds the share content from the level's book
 * picture and sets up a single social controller. The two share handlers both post through that
 * controller, one to WEIXIN_CIRCLE and one to WEIXIN. When a share returns 200 and the platform is
 * authenticated, a logged-in user gets share points from the server, shown in a one-button dialog,
 * and a usage log is uploaded either way. The remaining handlers close the screen or move on to
 * the learning-time or lesson screens.
 */
package com.tornevel.ddl.activity.learning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.NoThemBaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.model.SnsBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SNSUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningSnsActivity extends NoThemBaseActivity {
	/**
	 * Created once in onCreate and reused by both share handlers, so those handlers depend on
	 * onCreate having run.
	 */
	UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_sns);
		// Reads the level the caller passed under "levelListBean"; its bookPic becomes the share
		// image, while the last SnsBean argument (a bitmap in the learning-time screen) is left
		// null here.
		LevelListBean levelListBean = (LevelListBean) getIntent()
				.getSerializableExtra("levelListBean");
		SnsBean snsBean = new SnsBean(
				"广东小学生的家长都在用，手机也能放小学英文课本磁带录音啦！",
				"小学英文课本在线点读，不花钱，随时听，使用超方便。点点乐，更多陪伴，更好成长！",
				levelListBean.bookPic, "http://www.share.example/m/ddl/ddl.html",
				null);
		mController = SNSUtil.initSNS(this, snsBean);
	}

	public void hideSnsLayout(View v) {
		// Goes through onBackPressed so the close button and the back key both just finish this
		// screen.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void shareWeiXiCircle(View v) {
		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(LearningSnsActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// 200 counts as success; points and the log are sent only if OauthHelper
						// also reports WEIXIN_CIRCLE as authenticated, otherwise nothing further
						// happens.
						if (eCode == 200) {
							if (OauthHelper.isAuthenticated(
									LearningSnsActivity.this,
									SHARE_MEDIA.WEIXIN_CIRCLE)) {
								// Points need a logged-in user, but the usage log with codes "20"
								// and "1" is uploaded for any authenticated success.
								if (Utils.isLogined(LearningSnsActivity.this))
									getPoint();
								Utils.upCommonlogs(LearningSnsActivity.this,
										"20", "1", "", "", "");
							}
						} else {
							String eMsg = "";
							// Only -101 gets the "not authorized" text; any other failure code is
							// logged with its number alone.
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							LogUtils.e("snsEmsg", "分享失败[" + eCode + "] " + eMsg);
						}
					}
				});
	}

	/**
	 * Same flow as shareWeiXiCircle, but shares to WEIXIN and checks authentication for WEIXIN.
	 */
	public void shareWeiXi(View v) {
		mController.postShare(this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(LearningSnsActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							if (OauthHelper.isAuthenticated(
									LearningSnsActivity.this,
									SHARE_MEDIA.WEIXIN)) {
								if (Utils.isLogined(LearningSnsActivity.this))
									getPoint();
								Utils.upCommonlogs(LearningSnsActivity.this,
										"20", "1", "", "", "");
							}
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							LogUtils.e("snsEmsg", "分享失败[" + eCode + "] " + eMsg);
						}
					}
				});
	}

	/**
	 * Posts uid, vsn and ctype "1" to engShare. On success it reads currentPt as a string
	 * (optString yields an empty string when the key is missing) and formats it into an
	 * HTML-colored thanks message for the dialog. A reply that is not valid JSON is only printed.
	 */
	private void getPoint() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");

		String url = Constant.BaseLocation + "engShare";
		HttpHelper.volleyPost(LearningSnsActivity.this, url,
				new DialogHttpCallBack(LearningSnsActivity.this) {

					@Override
					public void successCallBack(String result) {
						try {
							JSONObject json = new JSONObject(result);
							String point = json.optString("currentPt");
							String str = String.format(
									"谢谢你的分享，点点乐送你<font color='#E16CA6'>%s</font>个点宝",
									point);
							showCustomDialog(str);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, params);
	}

	/**
	 * Builds a coin-header dialog with a single button whose click only cancels the dialog.
	 */
	protected void showCustomDialog(String str) {
		final CustomDialog customDialog = new CustomDialog(
				LearningSnsActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
		customDialog.setDialogContext(str);
		customDialog.addSureButton(getResources().getString(R.string.get),
				new CustomDialog.OnMyClickListener() {

					@Override
					public void onClick(View v) {
						customDialog.cancel();
					}
				});
		customDialog.show();
	}

	public void jumpLearingTimeActivity(View v) {
		// When isLogined returns false nothing happens and this screen stays open.
		if (isLogined()) {
			Intent intent = new Intent(LearningSnsActivity.this,
					LearningTimeActivity.class);
			startActivity(intent);
			// Finishing here keeps Back from returning to the share screen.
			finish();
		}

	}

	public void jumpDDLesson(View v) {
		Intent intent = new Intent(LearningSnsActivity.this, DDKeActivity.class);
		startActivity(intent);
		finish();
	}
}
