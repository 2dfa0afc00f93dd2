/*
 * Ties an xUtils request to the app's loading dialog and toasts. onStart shows a dialog, and
 * onSuccess checks the JSON body, then sends it to successCallBack or its message to
 * requestFailure. Each outcome that is handled closes the dialog through onFinish. The Context
 * passed in supplies both the toast and the dialog factory, and subclasses override
 * successCallBack or requestFailure.
 */
package com.tornevel.ddl.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.tornevel.ddl.interfaces.IDialogManager;
import com.tornevel.ddl.interfaces.IToastManager;
import com.tornevel.ddl.util.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequestCallBack<T> extends RequestCallBack<T> {

	private IToastManager toastManager;
	private IDialogManager dialogManager;

	private Dialog mAlertDialog;

	/**
	 * The context must implement both IToastManager and IDialogManager, or a cast throws
	 * ClassCastException. A null dialog is allowed and is created in onStart.
	 */
	public CustomRequestCallBack(Context context, Dialog dialog) {
		this.toastManager = (IToastManager) context;
		this.dialogManager = (IDialogManager) context;
		this.mAlertDialog = dialog;
	}

	@Override
	public void onStart() {
		if (mAlertDialog == null) {
			mAlertDialog = dialogManager.createDialog();
		}
		mAlertDialog.show();
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		// Only String results are parsed. A body succeeds when "success" is absent or true and
		// "errorMessage" is absent or empty, so {"success":false,"msg":"x"} reaches
		// requestFailure("x").
		if (responseInfo.result instanceof String) {
			String result = (String) responseInfo.result;
			LogUtils.e("result", result);
			try {
				JSONObject obj = new JSONObject(result);
				boolean isSuccess = obj.optBoolean("success", true);
				String errorMessage = obj.optString("errorMessage");
				if (isSuccess && TextUtils.isEmpty(errorMessage)) {
					successCallBack(result);
					onFinish();
				} else {
					String msg = obj.optString("msg", "服务器繁忙，请稍后再试！");
					requestFailure(msg);
					onFinish();
				}
			} catch (JSONException e) {
				String msg = "服务器返回数据出错！";
				toastManager.show(msg);
				e.printStackTrace();
				onFinish();
			}
		}
	}

	protected void requestFailure(String msg) {
		toastManager.show(msg);
	}

	protected void successCallBack(String result) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		toastManager.show("请求失败");
		LogUtils.e("msg", msg);
		onFinish();
	}

	protected void onFinish() {
		// The dialog is dismissed only while it is showing, so calling this again after it closed
		// does nothing.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}
}
