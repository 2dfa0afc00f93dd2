// Stand-in for StringBody (library not served): an httpmime text part, in UTF-8.
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text) {
		super(text, ContentType.create("text/plain", "UTF-8"));
	}
}
