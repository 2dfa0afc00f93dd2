// Stand-in for RequestParams (library not served): body parameters, sent as a form, or as multipart once a file is among them.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<NameValuePair> stringParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		stringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** The string parameters, as a query string would carry them. */
	public List<NameValuePair> getQueryStringParams() {
		// This stub returns the body's string parameters, while the library keeps parameters added
		// by addQueryStringParameter in a list of their own.
		return stringParams;
	}

	public HttpEntity getEntity() throws UnsupportedEncodingException {
		if (fileParams.isEmpty()) {
			return new UrlEncodedFormEntity(stringParams, "UTF-8");
		}
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8);
		for (NameValuePair pair : stringParams) {
			entity.addPart(pair.getName(), new StringBody(pair.getValue()));
		}
		for (Map.Entry<String, File> file : fileParams.entrySet()) {
			entity.addPart(file.getKey(), new FileBody(file.getValue()));
		}
		return entity;
	}
}
