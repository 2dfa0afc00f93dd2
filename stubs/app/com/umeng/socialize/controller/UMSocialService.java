// Stand-in for the share service's controller: the platforms are not reached, so every share goes through at
// once (the listener hears onStart, then onComplete with code 200); the content set is not kept.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

	private static final int SHARE_SUCCESS = 200;

	UMSocialService() {
	}

	public void setShareContent(String title, String content, String targetUrl) {
	}

	public void setShareImage(String imageUrl) {
	}

	public void setShareImage(Bitmap image) {
	}

	/** The share board: the stand-in shares to the first platform. */
	public void openShare(Activity activity, SnsPostListener listener) {
		postShare(activity, SHARE_MEDIA.WEIXIN, listener);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, SHARE_SUCCESS, new SocializeEntity());
	}
}
