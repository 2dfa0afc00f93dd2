/*
 * Base screen for shareable activities: it takes an EventBean from the intent and builds share
 * content for it through SNSUtil. It keeps the returned controller for subclasses. Subclasses can
 * call initSNS again with fuller data, and they use snsPostListener for share feedback.
 */
package com.tornevel.ddl.activity.common;

import android.os.Bundle;

import com.tornevel.ddl.model.SnsBean;
import com.tornevel.ddl.model.participation.EventBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SNSUtil;
import com.tornevel.ddl.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 可分享的活动页。活动来自"eventBean"；分享内容先由列表带来的数据设好，详情加载后由initSNS更新。
 */
public class SNSActivity extends BaseActivity {

	/**
	 * Static, so every instance shares it; it holds the event of whichever SNSActivity was created
	 * most recently.
	 */
	protected static EventBean bean;
	protected UMSocialService mController;

	protected SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			show("开始分享.");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// Only code 200 counts as success and shows a toast; any other code is only logged,
			// and the user sees nothing.
			if (eCode == 200) {
				show("分享成功");
			} else {
				LogUtils.e("snsEmsg", "分享失败[" + eCode + "]");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = getIntent().getParcelableExtra("eventBean");
		initSNS(bean);
	}

	/** 以活动的标题、简介、小图和活动页地址作分享内容 */
	public void initSNS(EventBean eventBean) {
		// Example: with activityId 12, the link is the configured shareURL followed by
		// "activity.html?activityId=12".
		String url = Utils.initSystemInfo(this).shareURL + "activity.html?activityId="
				+ eventBean.activityId;
		SnsBean snsBean = new SnsBean(eventBean.activityTitle, eventBean.activityDetail,
				eventBean.activityPicSmall, url, null);
		// Each call replaces mController, so later shares use the content from the most recent
		// call.
		mController = SNSUtil.initSNS(this, snsBean);
	}
}
