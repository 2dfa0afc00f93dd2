/*
 * A loading-dialog IHttpCallBack. The dialog is built in the constructor, shown on requestStart
 * and cancelled on requestFinish. requestSuccess applies the JSON success rule and hands the body
 * to successCallBack or the message to requestFailure, which toasts it.
 */
package com.tornevel.ddl.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.tornevel.ddl.interfaces.IDialogManager;
import com.tornevel.ddl.interfaces.IHttpCallBack;
import com.tornevel.ddl.interfaces.IToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHttpCallBack implements IHttpCallBack {

	private IToastManager toastManager;
	private IDialogManager dialogManager;

	/** 请求时显示的loading窗口 */
	private Dialog mAlertDialog;
	private Context context;

	/**
	 * The context must implement IDialogManager and IToastManager, and the dialog is created at
	 * once.
	 */
	public DialogHttpCallBack(Context context) {
		this.dialogManager = (IDialogManager) context;
		this.toastManager = (IToastManager) context;
		this.context = context;
		this.mAlertDialog = dialogManager.createDialog();
	}

	public void requestStart() {
		if (mAlertDialog == null) {
			mAlertDialog = dialogManager.createDialog();
		}
		if (context != null) {
			mAlertDialog.show();
		}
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
			toastManager.show(msg);
			e.printStackTrace();
		}
	}

	public void successCallBack(String result) {

	}

	public void requestFailure(String result) {
		toastManager.show(result);
	}

	public void requestOffLine() {

	}

	public void requestFinish() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			// cancel also fires any cancel listener set on the dialog before it dismisses.
			mAlertDialog.cancel();
		}
	}

}
