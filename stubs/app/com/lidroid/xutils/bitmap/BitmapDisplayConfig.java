// Stand-in for BitmapDisplayConfig (library not served): the drawables BitmapUtils shows while loading and on failure (0: none).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
	public int loadingImage;
	public int loadFailedImage;
}
