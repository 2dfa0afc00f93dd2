// Stand-in for the unserved com.lidroid.xutils HttpMultipartMode: names the httpmime mode of the same name.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
	BROWSER_COMPATIBLE
}
