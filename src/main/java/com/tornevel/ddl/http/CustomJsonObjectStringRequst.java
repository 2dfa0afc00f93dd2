/*
 * Leaves body encoding and reply parsing to JsonObjectRequest and only replaces the headers.
 */
package com.tornevel.ddl.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.util.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that posts a JSON object and parses the reply as one, with the same device-info
 * headers as CustomStringRequst.
 */
public class CustomJsonObjectStringRequst extends JsonObjectRequest {

	public CustomJsonObjectStringRequst(int method, String url, JSONObject json,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, json, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A fresh map is built on every call, from the application context, so the headers do not
		// depend on any Activity still being alive; the result holds only the device-info entries.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.putAll(Utils.getDeviceInfo(DdlApplication.getContext()));
		return headers;
	}
}
