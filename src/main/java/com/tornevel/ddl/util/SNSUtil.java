/*
 * Sets up the social-sharing controller for one share. It applies the bean's title, text and link,
 * then the picture address, then the bitmap when there is one, so a bitmap is the last image set.
 * The controller is returned for the caller to open.
 */
package com.tornevel.ddl.util;

import android.app.Activity;

import com.tornevel.ddl.model.SnsBean;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SNSUtil {
	private static final String DESCRIPTOR = "com.tornevel.ddl.share";

	/** 分享服务，内容取自bean：标题、正文、链接，图片为网址pic或本地bitmap */
	public static UMSocialService initSNS(Activity activity, SnsBean bean) {
		UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		controller.setShareContent(bean.title, bean.content, bean.url);
		controller.setShareImage(bean.pic);
		if (bean.bitmap != null) {
			controller.setShareImage(bean.bitmap);
		}
		return controller;
	}
}
