// Stand-in for the share service's SocializeEntity: the content a UMSocialService shares.
package com.umeng.socialize.bean;

import android.graphics.Bitmap;

public class SocializeEntity {
	public String title;
	public String content;
	public String targetUrl;
	public String imageUrl;
	public Bitmap image;
}
