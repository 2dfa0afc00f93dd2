/*
 * Applies the same JSON success rule as HttpCallBack, but failures are only logged and never shown
 * to the user. Start, finish and offline are empty hooks.
 */
package com.tornevel.ddl.http;

import android.text.TextUtils;

import com.tornevel.ddl.interfaces.IHttpCallBack;
import com.tornevel.ddl.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NOToastHttpCallBack implements IHttpCallBack {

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
		LogUtils.e("请求失败", result);
	}

	public void requestOffLine() {

	}

	public void requestFinish() {

	}
}
