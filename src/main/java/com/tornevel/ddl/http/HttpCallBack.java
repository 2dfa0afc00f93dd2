/*
 * A toast-only IHttpCallBack. requestSuccess sends bodies that pass the JSON success rule to
 * successCallBack and everything else, parse errors included, to requestFailure, which shows a
 * short toast. Start, finish and offline are empty hooks.
 */
package com.tornevel.ddl.http;

import android.text.TextUtils;
import android.widget.Toast;

import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.interfaces.IHttpCallBack;
import com.tornevel.ddl.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCallBack implements IHttpCallBack {

	public void requestStart() {

	}

	public void requestSuccess(String result) {

		try {
			JSONObject obj = new JSONObject(result);
			boolean isSuccess = obj.optBoolean("success", true);
			String errorMessage = obj.optString("errorMessage");
			if (isSuccess && TextUtils.isEmpty(errorMessage)) {
				successCallBack(result);
			} else {
				String msg = obj.optString("msg", "服务器繁忙，请稍后再试！");
				requestFailure(msg);
			}
		} catch (JSONException e) {
			String msg = "服务器返回数据出错！";
			requestFailure(msg);
			LogUtils.e("解析失败", e.getMessage());
		}
	}

	public void successCallBack(String result) {

	}

	public void requestFailure(String result) {
		// Uses the application context, so the toast needs no Activity reference.
		Toast.makeText(DdlApplication.getContext(), result, Toast.LENGTH_SHORT)
				.show();
	}

	public void requestOffLine() {

	}

	public void requestFinish() {

	}
}
