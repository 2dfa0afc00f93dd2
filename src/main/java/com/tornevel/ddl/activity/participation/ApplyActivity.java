/*
 * Shows one activity's details and lets the user sign up for it. initData posts to activityDetail
 * for the activity id held in the static bean. It fills the header view, the applicant count, the
 * avatar grid, the rich HTML body and the share data, then sets the apply button from the
 * activity's status. apply() opens ApplicantActivity when the activity defines form fields, or
 * posts participateUploadPicType4 directly. Both paths end by calling initData again. A disabled
 * apply button marks an activity that can no longer be joined, and jumpApplyListActivity reads
 * that state.
 */
package com.tornevel.ddl.activity.participation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.SNSActivity;
import com.tornevel.ddl.adapter.participation.ApplyGridAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.FieldBean;
import com.tornevel.ddl.model.participation.ApplyDetailBean;
import com.tornevel.ddl.model.participation.UserInfoBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.tornevel.ddl.view.mian.EventTop;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyActivity extends SNSActivity {
	public static final String TAG = ApplyActivity.class.getSimpleName();
	// 活动详情顶部
	private EventTop top;
	// 活动报名人数
	private TextView numTv;
	// 活动是否又报条记
	private TextView appliedTv;
	// 标题
	private TextView mTitletv;
	// 即时活动内容
	private WebView webContent;
	// 即时活动内容标题
	private TextView lab_tv;
	// 我要报条记按钮
	private Button apply_btn;
	// 报名人列表
	private GridView applyGv;
	// 报名人头像适配器
	private ApplyGridAdapter adapter;
	// 报名人数据
	private ArrayList<UserInfoBean> list;
	/**
	 * Form fields from the latest detail response; when null or empty, apply() signs up directly.
	 */
	private ArrayList<FieldBean> fields;
	private ImageView mRightImg;
	@Required(message = "请输入您的新浪微博帐号", order = 1)
	private EditText input;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_apply);
		initView();
		initData();
	}
	
	private void initView() {
		top = (EventTop) findViewById(R.id.event_top);
		numTv = (TextView) findViewById(R.id.appliedNumber);
		appliedTv = (TextView) findViewById(R.id.applied);
		mTitletv = (TextView) findViewById(R.id.titleTv);
		mTitletv.setText(getString(R.string.eventDetail));
		UIUtil.customFont(mTitletv);
		
		mRightImg = (ImageView) findViewById(R.id.rightImg);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(R.drawable.title_share_selector);
		mRightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the share tap with the activity id, then opens the share panel with
				// snsPostListener.
				LogUtils.commonlogs(ApplyActivity.this, "ddl12hd" + "-" + bean.activityId + "-fx");
				mController.openShare(ApplyActivity.this, snsPostListener);
			}
		});
		UIUtil.customFont(appliedTv);
		lab_tv = (TextView) findViewById(R.id.lab_tv);
		webContent = (WebView) findViewById(R.id.context_tv);
		webContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.e(TAG,"lajsdflkjasdf");
				// Links in the rich body are handed to whichever app handles ACTION_VIEW for that
				// URI instead of loading in this view.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// A link that no installed app opens stays unopened.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		applyGv = (GridView) findViewById(R.id.apply_gv);
		list = new ArrayList<UserInfoBean>();
		adapter = new ApplyGridAdapter(ApplyActivity.this, list);
		applyGv.setAdapter(adapter);
		apply_btn = (Button) findViewById(R.id.apply_btn);
		UIUtil.customFont(apply_btn);
	}
	
	private void setApplyState(int status) {
		// Status 1 and 3 always disable the button, as not started or finished. Status 2 disables
		// it as applied only when the activity was opened from MyEventActivity or bean.hasDone is
		// set. Any other case leaves the button as it is.
		switch (status) {
			case 1:
				showDoneApply(getString(R.string.notStart));
				break;
			case 2:
				Bundle bundle = getIntent().getExtras();
				String type = "";
				if (bundle != null) {
					type = bundle.getString("eventType");
				}
				if("MyEventActivity".equals(type)){
					showDoneApply(getString(R.string.applied));
				}else{
					// bean here is the static field, not the response parsed in initData.
					if (bean.hasDone) {
						showDoneApply(getString(R.string.applied));
					}
				}
				break;
			case 3:
				showDoneApply(getString(R.string.finished));
				break;
		}
	}
	
	private void initData() {
		HashMap<String, String> params = new HashMap<>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		// bean is the static field; its activityId selects which activity is loaded.
		params.put("activityId", bean.activityId);
		String url = Constant.BaseLocation + "activityDetail";
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				// This local bean shadows the static one, so the id and type are copied from the
				// static bean before the header and share setup read them.
				ApplyDetailBean bean = gson.fromJson(result, ApplyDetailBean.class);
				bean.activityId = ApplyActivity.bean.activityId;
				bean.activityType = ApplyActivity.bean.activityType;
				LogUtils.e(TAG,"value="+bean.personNum+"|id="+bean.activityId+"|type="+bean.activityType);
				top.setData(bean);
				initSNS(bean);
				numTv.setText(bean.personNum + "");
				if (bean.hasDone) {
					showDoneApply(getString(R.string.applied));
				}
				// A null joinUser leaves the previous applicants in place; the adapter is notified
				// either way.
				if (bean.joinUser != null) {
					list.clear();
					list.addAll(bean.joinUser);
				}
				adapter.notifyDataSetChanged();
				fields = bean.fields;
				if (!TextUtils.isEmpty(bean.activityDetailRich)) {
					// The empty base URL renders the HTML as given; clicked links go through the
					// WebViewClient set in initView.
					webContent.loadDataWithBaseURL("", bean.activityDetailRich, "text/html", "utf-8", "");
				} else {
					webContent.setVisibility(View.GONE);
					lab_tv.setVisibility(View.GONE);
				}
				// Runs after the hasDone check, so status 1 or 3 replaces the applied text with
				// not started or finished.
				setApplyState(bean.status);
			}
		}, params);
	}
	
	/**
	 * <p>已经报条记</p> <p>设置按钮文本 不可按</p>
	 */
	private void showDoneApply(String str) {
		apply_btn.setBackgroundResource(R.drawable.gray_btn);
		apply_btn.setText(str);
		// jumpApplyListActivity checks this clickable flag to decide whether applying is still
		// open.
		apply_btn.setClickable(false);
	}
	
	public void apply(View view) {
		if (isLogined()) {
			LogUtils.commonlogs(ApplyActivity.this, "ddl12hd" + "-" + bean.activityId + "-bm");
			// Activities with extra form fields go to ApplicantActivity (ACTIVITY_APPLY_CODE). Otherwise
			// the user applies directly with an empty sinaBlogId.
			if (fields != null && fields.size() > 0) {
				Intent intent = new Intent(ApplyActivity.this, ApplicantActivity.class);
				intent.putExtra("activityId", bean.activityId);
				intent.putParcelableArrayListExtra("fields", fields);
				startActivityForResult(intent, Constant.ACTIVITY_APPLY_CODE);
				Utils.upCommonlogs(this, "8", "0", "0", "", "");
			} else {
				participateUploadPicType4();
			}
		}
	}
	
	/**
	 * Direct signup for activities without form fields; sinaBlogId is sent empty, and a success
	 * disables the button and reloads the details.
	 */
	private void participateUploadPicType4() {
		HashMap<String, String> params = new HashMap<>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("activityId", bean.activityId);
		params.put("sinaBlogId", "");
		HttpHelper.volleyPost(this, Constant.BaseLocation + "participateUploadPicType4", new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
				show(R.string.applaySuccess);
				// Disables the button at once rather than waiting for initData to reload the
				// status.
				showDoneApply(getString(R.string.applied));
				initData();
			}
		}, params);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void jumpApplyListActivity(View view) {
		// With no applicants yet, tapping the list starts the apply flow, while applying is open,
		// instead of opening an empty list.
		if (list.size() == 0 && apply_btn.isClickable()) {
			LogUtils.commonlogs(ApplyActivity.this, "ddl12hd" + "-" + bean.activityId + "-bm");
			apply(view);
		} else {
			LogUtils.commonlogs(ApplyActivity.this, "ddl12hd" + "-" + bean.activityId + "-yb");
			Intent intent = new Intent(this, ApplyUserListActivity.class);
			intent.putExtra("activityId", bean.activityId);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled form leaves the screen
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case Constant.ACTIVITY_APPLY_CODE:
					// The returned intent's result bundle disables the button when applayStatus is
					// true; the details reload whether or not it was set.
					Bundle bundle = data.getBundleExtra("result");
					if (bundle != null) {
						boolean isApply = bundle.getBoolean("applayStatus");
						if (isApply) {
							showDoneApply(getString(R.string.applied));
						}
					}
					initData();
					break;
				// After login, the details are reloaded with the uid now stored in preferences.
				case Constant.LOGIN_REQUEST_CODE:
					initData();
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void back() {
		// Logs a back event keyed by the activity id before leaving.
		LogUtils.commonlogs(ApplyActivity.this, "ddl12hd" + "-" + bean.activityId + "-ht");
		super.back();
	}
}
