// Stand-in for HttpMultipartMode (library not served): names the httpmime mode of the same name.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
	/**
	 * The library's enum also has STRICT.
	 */
	BROWSER_COMPATIBLE
}
