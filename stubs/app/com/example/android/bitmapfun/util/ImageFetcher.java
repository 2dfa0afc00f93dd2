// Stand-in for ImageFetcher: the app only declares fields of this type and calls nothing on it.
package com.example.android.bitmapfun.util;

public class ImageFetcher {
}
