/*
 * A Volley string request that sends a supplied map as form parameters, adds device information as
 * headers to each request and returns a fixed retry policy.
 */
package com.tornevel.ddl.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class CustomStringRequst extends StringRequest {

	// 请求时的POST参数
	private Map<String, String> mPostParams = new HashMap<String, String>();

	public CustomStringRequst(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			HashMap<String, String> postParams) {
		super(method, url, listener, errorListener);
		// The map is used as given, and setPostParams can replace it before Volley asks for the
		// body.
		this.mPostParams = postParams;
	}

	public void setPostParams(Map<String, String> postParams) {
		this.mPostParams = postParams;
	}

	// 指定POST参数
	@Override
	public Map<String, String> getParams() {
		return mPostParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>();
		// The device information is copied into a fresh map on each call.
		headers.putAll(Utils.getDeviceInfo(DdlApplication.getContext()));
		return headers;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// 30000 ms initial timeout, one retry allowed, backoff multiplier 1.0; a new policy object
		// is returned on every call.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0f);
		return retryPolicy;
	}
}
