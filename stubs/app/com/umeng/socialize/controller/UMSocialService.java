// Stand-in for the share service's controller: the platforms are not reached, so every share goes through at
// once (the listener hears onStart, then onComplete with code 200); it keeps the link and the picture set.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

	private static final int SHARE_SUCCESS = 200;

	/** The link and the picture (an address or a Bitmap) that a share would carry now. */
	public String targetUrl;
	public Object image;

	UMSocialService() {
	}

	public void setShareContent(String title, String content, String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(String imageUrl) {
		image = imageUrl;
	}

	public void setShareImage(Bitmap image) {
		this.image = image;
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
