/*
 * Shared helpers for requests, device identity and small checks. getDeviceInfo builds the field
 * map sent with requests from the saved user and group IDs, the IMEI or a saved UUID, the device
 * model, the OS release, the manifest channel and the version constants. initSystemInfo sends that
 * map to fetch the H5 page addresses once and keeps them on DdlApplication. The login checks read
 * the same preferences keys that login and registration save.
 */
package com.tornevel.ddl.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.http.RequestParams;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.CommonJson;
import com.tornevel.ddl.model.HtmlURL;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Utils {

	public static int screenWidth;

	/**
	 * 系统H5页面的地址，保存在DdlApplication.htmlURL：第一次调用时先放默认地址，并向后台请求getSystemInfo，
	 * 解析成功的结果替换默认地址；以后的调用返回保存的地址。
	 */
	public static HtmlURL initSystemInfo(Context context) {
		// The null check makes the request go out only once per process; later calls, including
		// calls made before the reply arrives, get whatever addresses are already stored.
		if (DdlApplication.htmlURL == null) {
			DdlApplication.htmlURL = new HtmlURL();
			// The reply is handled asynchronously, so this call returns the default addresses. The
			// parsed addresses replace them only when the callback runs and parsing gives a
			// non-null result; a failed request or parse keeps the defaults.
			HttpHelper.volleyPost(context, Constant.BaseLocation + "getSystemInfo", new NOToastHttpCallBack() {
				@Override
				public void successCallBack(String result) {
					HtmlURL htmlURL = new CommonJson().jsonHtmlRUL(result);
					if (htmlURL != null) {
						DdlApplication.htmlURL = htmlURL;
					}
				}
			}, getDeviceInfo(context));
		}
		return DdlApplication.htmlURL;
	}

	/** 应用文件的根目录，以"/"结尾 */
	public static String getRootFilePath() {
		Context context = DdlApplication.getContext();
		File dir = context.getExternalFilesDir(null);
		// The external files directory is null when shared storage is unavailable, and the
		// internal files directory is used instead.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath() + "/";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, and a network that exists but is not connected also counts
		// as unavailable.
		return info != null && info.isConnected();
	}

	/** 每个请求都带上的设备信息；没有IMEI（如平板）时"imei"为"" */
	public static HashMap<String, String> getDeviceInfo(Context context) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("uid", SharedPreferenceHelper.getUID());
		info.put("gid", SharedPreferenceHelper.getSharedPreferences("gid"));
		info.put("imei", getImei(context));
		info.put("deviceno", getDeviceId(context));
		info.put("model", Build.MODEL);
		info.put("sysVersion", Build.VERSION.RELEASE);
		info.put("channel", getChannelCode(context));
		info.put("vsn", Constant.vsn);
		info.put("ctype", Constant.ctype);
		return info;
	}

	public static void getDeviceInfo(Context context, RequestParams params) {
		for (Map.Entry<String, String> entry : getDeviceInfo(context).entrySet()) {
			// Each map entry becomes one body parameter, so these requests carry the same fields
			// as the map.
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
	}

	private static String getImei(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imei = manager.getDeviceId();
			// A null value and a refused permission both become "", so callers only need to test
			// for empty.
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			// 新系统不再向普通应用提供IMEI
			return "";
		}
	}

	/** IMEI；没有时用第一次生成并保存的UUID */
	public static String getDeviceId(Context context) {
		String id = getImei(context);
		if (isEmpty(id)) {
			id = SharedPreferenceHelper.getSharedPreferences("deviceno");
			if (isEmpty(id)) {
				// The random UUID is saved under "deviceno", so later calls and later runs return
				// the same id until the app's data is cleared.
				id = UUID.randomUUID().toString();
				SharedPreferenceHelper.saveSharedPreferences("deviceno", id);
			}
		}
		return id;
	}

	/** 渠道号，取自清单里名为CHANNEL的meta-data */
	public static String getChannelCode(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				// "" when the manifest has no CHANNEL entry or no meta-data at all.
				return metaData.getString("CHANNEL", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isLogined(Context context) {
		return !isEmpty(SharedPreferenceHelper.getUID());
	}

	/** 登录和注册都会保存手机号，有uid却没有手机号说明注册没有完成 */
	public static boolean isUnFinishRegist() {
		return isEmpty(SharedPreferenceHelper.getSharedPreferences("phone"));
	}

	/** null、空字符串、空集合、空JSONObject都算空 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			return ((String) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof JSONObject) {
			return ((JSONObject) obj).length() == 0;
		}
		// Any other type, including numbers, arrays and maps, is never treated as empty.
		return false;
	}

	public static int getScreenWidth(Context context) {
		// Also stores the width in the static screenWidth for code that reads it without a
		// context.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return screenWidth;
	}

	public static void hideSoft(Activity activity) {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token lets this close the keyboard whichever view has focus.
		manager.hideSoftInputFromWindow(activity.getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	/** 见LogUtils.upCommonlogs */
	public static void upCommonlogs(Context context, String page,
			String controlId, String controlEvent, String eventStatus,
			String eventId) {
		LogUtils.upCommonlogs(context, page, controlId, controlEvent,
				eventStatus, eventId);
	}
}
