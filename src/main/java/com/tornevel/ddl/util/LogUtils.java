/*
 * Wraps android.util.Log so that each message is prefixed with an app tag and the calling class,
 * method and line, and also appended to a log file. All of this happens only when sIsLogEnabled is
 * true, which is also the only case in which the static block creates the directory and file.
 * Separately, the commonlogs methods build parameter maps and send them with HttpHelper to the
 * server endpoint "commonlogs" whatever the logging flag, adding the stored uid and device info.
 */
package com.tornevel.ddl.util;

import android.content.Context;
import android.util.Log;

import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public final class LogUtils {

	/**
	 * Example output: "com.tornevel.eagle:com.x.Foo.bar:42".
	 */
	private static final String TAG_CONTENT_PRINT = "%s:%s.%s:%d";
	private static boolean sIsLogEnabled = false;
	private static String sApplicationTag = "com.tornevel.eagle";
	private static String filePath = Constant.BaseImagesDir;
	private static String fileName = Constant.LOG_FILE_NAME;
	private static File logFile;
	static {
		if (sIsLogEnabled) {
			File path = new File(filePath);
			if (!path.exists()) {
				path.mkdirs();
			}
			logFile = new File(filePath + File.separator + fileName);
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static StackTraceElement getCurrentStackTraceElement() {
		// The index counts from the top of the stack, so this must be called directly inside one
		// of the public log methods for frame 4 to be that method's caller; an added wrapper would
		// move it.
		return Thread.currentThread().getStackTrace()[4];
	}

	private static String getContent(StackTraceElement trace) {
		return String.format(TAG_CONTENT_PRINT,

		sApplicationTag, trace.getClassName(), trace.getMethodName(),
				trace.getLineNumber());
	}

	public static void d(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.d(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
			saveToFile(tag + "-->"+getContent(getCurrentStackTraceElement()) + ">" + msg);
		}
	}

	public static void d(String msg) {
		if (sIsLogEnabled) {
			Log.d(sApplicationTag,
					getContent(getCurrentStackTraceElement()) + ">" + msg);
			saveToFile(sApplicationTag + "-->"+getContent(getCurrentStackTraceElement()) + ">" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.i(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
			saveToFile(tag + "-->"+getContent(getCurrentStackTraceElement()) + ">" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.w(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
			saveToFile(tag + "-->"+getContent(getCurrentStackTraceElement()) + ">" + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.v(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
			saveToFile(tag + "-->"+getContent(getCurrentStackTraceElement()) + ">" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.e(tag, getContent(getCurrentStackTraceElement()) + ">" + msg);
			saveToFile(tag + "-->"+getContent(getCurrentStackTraceElement()) + ">" + msg);
		}
	}

	public static void logUrl(String url, RequestParams params) {
		if (sIsLogEnabled) {
			StringBuilder encodedParams = new StringBuilder(url);
			List<NameValuePair> list = params.getQueryStringParams();
			// Parameters are joined as "url?a=1&b=2", and the trailing '&' is removed only when at
			// least one pair was appended.
			if (list.size() > 0) {
				encodedParams.append('?');
			}
			for (NameValuePair pair : list) {
				encodedParams.append(pair.getName()).append('=')
						.append(pair.getValue()).append('&');
			}
			if (list.size() > 0) {
				encodedParams.deleteCharAt(encodedParams.length() - 1);
			}
			String strUrl = encodedParams.toString();
			// 打印出日志
			e("url", strUrl);
		}
	}

	public static void commonlogs(Context context,
			HashMap<String, String> params) {
		// The caller's map is changed in place. Device-info keys are added after uid, so they
		// overwrite any key of the same name.
		String uid = SharedPreferenceHelper
				.getSharedPreferences("uid");
		params.put("uid", uid);
		params.putAll(Utils.getDeviceInfo(context));
		HttpHelper.volleyPost(context,
				Constant.BaseLocation + "commonlogs",
				new NOToastHttpCallBack(), params);

	}

	/**
	 * 上传通用日志的方法
	 * 
	 * @param context
	 * @param page
	 *            页面
	 * @param controlId
	 *            控件ID
	 * @param controlEvent
	 *            触发事件
	 * @param eventStatus
	 *            事件记录
	 * @param eventId
	 *            事件ID
	 */
	public static void upCommonlogs(Context context, String page,
			String controlId, String controlEvent, String eventStatus,
			String eventId) {
		// Each of the five values is sent under a fixed key, and the map is then finished by
		// commonlogs, which adds uid and device info.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("controlId", controlId);
		params.put("controlEvent", controlEvent);
		params.put("eventStatus", eventStatus);
		params.put("eventId", eventId);
		commonlogs(context, params);
	}

	/**
	 * 上传通用日志的方法
	 * @param context
	 * @param ID
	 */
	public static void commonlogs(Context context, String ID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("controlId", ID);
		commonlogs(context, params);
	}

	private static void saveToFile(String content){
		try {
			// Opening in "rw" mode and seeking to the end makes each write an append and creates
			// the file if it is missing.
			RandomAccessFile  file = new RandomAccessFile(logFile.toString(), "rw");
			long fileLength = file.length();
			file.seek(fileLength);
			// writeBytes keeps only the low byte of each char. Re-decoding the UTF-8 bytes as
			// ISO8859_1 maps each byte to one char, so the file receives the exact UTF-8 bytes of
			// the message.
			file.writeBytes("time:"+System.currentTimeMillis()+"ms " +
					""+new String(content.getBytes("utf-8"), "ISO8859_1")+"\n" +
							"\n");
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
