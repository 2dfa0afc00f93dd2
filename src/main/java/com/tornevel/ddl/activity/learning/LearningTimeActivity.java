/*
 * Lists the user's English listening time page by page and can share the total. onCreate injects
 * the views, then initTitle reads the "title" extra to set the title and the isSns flag. initView
 * reads isSns afterwards to decide whether countTv shows a share icon, and wires a PageHelper to
 * the XListView. Each page request goes to onPage, which posts to userEngSpendTime and hands the
 * parsed rows back to the helper; the first page also sets totalMinutes. shareTime builds share
 * content from totalMinutes, and an authenticated success requests share points that are shown in
 * a dialog.
 */
package com.tornevel.ddl.activity.learning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.learning.LearningTimeAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.model.EngSpendTimeBean;
import com.tornevel.ddl.model.EngSpendTimeListBean;
import com.tornevel.ddl.model.SnsBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.PageHelper;
import com.tornevel.ddl.util.SNSUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.tornevel.ddl.view.common.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningTimeActivity extends BaseActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.countTv)
	private TextView countTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.listView)
	private XListView listView;
	@ViewInject(R.id.emptyView)
	private TextView emptyView;

	private LearningTimeAdapter mAdapter;
	private PageHelper<EngSpendTimeBean> pageHelper;
	// 每页的条目数
	private int pageNum = 10;

	/**
	 * Set by initTitle: false for the "我的学习" title and true otherwise. It controls the share icon
	 * on countTv and is passed to the adapter.
	 */
	private boolean isSns;
	private ArrayList<EngSpendTimeBean> list = new ArrayList<EngSpendTimeBean>();
	/**
	 * Whole minutes taken from the first page's totalSeconds; it stays 0 until that page arrives,
	 * so a share made earlier reports 0.
	 */
	protected int totalMinutes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_time);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// The order matters because initTitle sets isSns and initView reads it.
		initTitle();
		initView();
	}

	private void initView() {
		// setCompoundDrawables draws using the drawable's own bounds, so setBounds to its minimum
		// size is needed for the icon to appear.
		if (isSns) {
			Drawable share = getResources().getDrawable(R.drawable.share_icon);
			share.setBounds(0, 0, share.getMinimumWidth(),
					share.getMinimumHeight());
			countTv.setCompoundDrawablePadding(5);
			countTv.setCompoundDrawables(null, null, share, null);
			countTv.setClickable(true);
		} else {
			countTv.setClickable(false);
		}

		listView.setPullLoadEnable(true);
		// The helper shares the same list object as the adapter, and its onPage callback forwards
		// the page number to this activity's onPage.
		pageHelper = new PageHelper<EngSpendTimeBean>(
				LearningTimeActivity.this, list, listView, pageNum) {
			@Override
			protected void onPage(int page) {
				LearningTimeActivity.this.onPage(page);
			}
		};
		listView.setXListViewListener(pageHelper);
		// Fires the footer's click handling at once, after the helper has been set as the list
		// listener.
		listView.getFooterView().performClick();
		mAdapter = new LearningTimeAdapter(LearningTimeActivity.this, list,
				isSns);
		listView.setAdapter(mAdapter);

		// 自定义字体
		UIUtil.customFont(emptyView);
		// Shown by the list whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
	}

	private void onPage(final int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		// The page number comes from PageHelper, and pageNum is the fixed size of 10.
		params.put("page", String.valueOf(page));
		params.put("pageNum", String.valueOf(pageNum));

		String url = Constant.BaseLocation + "userEngSpendTime";
		HttpHelper.volleyPost(LearningTimeActivity.this, url,
				new NOToastHttpCallBack() {

					@Override
					public void successCallBack(String result) {
						Gson gson = new Gson();
						EngSpendTimeListBean bean = gson.fromJson(result,
								EngSpendTimeListBean.class);
						// Passes the parsed rows to the helper together with the adapter.
						pageHelper.onFinishPage(bean.data,
								LearningTimeActivity.this, mAdapter);
						if (page == 1) {
							// Integer division drops partial minutes; for example, 605 seconds
							// becomes 10 minutes. Only page 1 updates the count text and makes
							// countTv visible.
							totalMinutes = bean.totalSeconds / 60;
							String str = String.format("我总共用时%d分钟听英语",
									totalMinutes);
							countTv.setText(str);
							countTv.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void requestFailure(String result) {
						// On failure the helper only stops the list's loading state; no data is
						// added.
						pageHelper.onStopPage(listView);
					}
				}, params);

	}

	private void initTitle() {
		String title = getIntent().getStringExtra("title");
		// TextUtils.equals accepts null, so a missing extra or any other title takes the else
		// branch: "时间统计", log "21" and sharing enabled.
		if (TextUtils.equals(title, "我的学习")) {
			titleTv.setText("我的学习时长");
			Utils.upCommonlogs(this, "22", "", "", "", "");
			isSns = false;
		} else {
			titleTv.setText("时间统计");
			Utils.upCommonlogs(this, "21", "", "", "", "");
			isSns = true;
		}

		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}

	public void shareTime(View v) {
		// The option order sets the selection indexes: 0 shares to WEIXIN_CIRCLE and 1 to WEIXIN.
		String[] share = { "分享朋友圈", "分享至好友" };
		final SelectDialog selectDialog = new SelectDialog(
				LearningTimeActivity.this, SelectDialog.NORADIO, share);
		selectDialog.hidTitle();
		selectDialog.setSelectListener(new SelectDialog.OnSelectListener() {

			@Override
			public void onSelect(int select) {
				switch (select) {
				case 0:
					shareTime(SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
				case 1:
					shareTime(SHARE_MEDIA.WEIXIN);
					break;
				default:
					break;
				}
				// Dismissed after any selection, including an index that matches no case.
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}

	/**
	 * Builds a new controller on every call. The title carries totalMinutes, the image is a bitmap
	 * decoded from a drawable resource, and the image URL string is empty.
	 */
	protected void shareTime(SHARE_MEDIA mode) {
		String title = String.format(
				"我用点点乐总共学习英文%d分钟，我是学霸我骄傲！", totalMinutes);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.english_book_six);
		SnsBean snsBean = new SnsBean(title,
				"小学英文课本在线点读，不花钱，随时听，使用超方便。点点乐，更多陪伴，更好成长！", "",
				"http://www.share.example/m/ddl/ddl.html", bitmap);
		UMSocialService mController = SNSUtil.initSNS(this, snsBean);
		mController.postShare(this, mode,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(LearningTimeActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							// Checks authentication for the platform reported by the callback,
							// then requests points and uploads the log with codes "21" and "1".
							if (OauthHelper.isAuthenticated(
									LearningTimeActivity.this, platform)) {
								getPoint();
								Utils.upCommonlogs(LearningTimeActivity.this,
										"21", "1", "", "", "");
							}
						} else {
							String eMsg = "";
							// Only -101 adds the "not authorized" text; other failure codes are
							// logged with their number alone.
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							LogUtils.e("snsEmsg", "分享失败[" + eCode + "] " + eMsg);
						}
					}

				});
	}

	/**
	 * Posts uid, vsn and ctype "1" to engShare and shows the returned currentPt in the thanks
	 * dialog; a reply that is not valid JSON is only printed.
	 */
	private void getPoint() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");

		String url = Constant.BaseLocation + "engShare";
		HttpHelper.volleyPost(LearningTimeActivity.this, url,
				new DialogHttpCallBack(LearningTimeActivity.this) {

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
	 * Same one-button coin dialog as the share screen; its button only cancels it.
	 */
	protected void showCustomDialog(String str) {
		final CustomDialog customDialog = new CustomDialog(
				LearningTimeActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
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

}
