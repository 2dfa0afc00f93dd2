// Stand-in for the unserved com.lidroid.xutils BitmapDisplayConfig: the drawables BitmapUtils shows while loading and on failure (0: none).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
	public int loadingImage;
	public int loadFailedImage;
}
