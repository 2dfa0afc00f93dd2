/*
 * Static helpers that send HTTP requests and report to an IHttpCallBack. doPost and doGet block,
 * so httpPost and httpGet run them on a new thread, and every result is posted back through
 * activity.runOnUiThread. The Volley methods run on the caller's thread and share one lazily
 * created queue. When online, the callback sees requestStart, then requestSuccess or
 * requestFailure, then requestFinish. When offline, a toast is shown and no request is made. Only
 * status 200 counts as success, and the raw body is handed over for the callback's own JSON check.
 */
package com.tornevel.ddl.http;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.interfaces.IHttpCallBack;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHelper {

	/**
	 * Shared by volleyPost and volleyPostJson, created from the first Context passed to either and
	 * reused by later calls.
	 */
	public static RequestQueue requestQueue;

	/**
	 * Blocks until the response arrives, which is why httpPost runs it on a worker thread. isUTF
	 * only adds an explicit Content-Type header; the body is UTF-8 encoded either way.
	 */
	public static void doPost(final Activity activity, final String urlStr,
			final IHttpCallBack callback, HashMap<String, String> map,
			boolean isUTF) {

		// Offline, this version shows the toast only: requestOffLine is not called, and the
		// callback gets no further calls.
		if (!Utils.isNetworkAvailable(DdlApplication.getContext())) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(DdlApplication.getContext(), "请打开网络！",
							Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		// Posted before any result, so it reaches the main thread's queue first and requestStart
		// runs before requestSuccess or requestFailure.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				callback.requestStart();
			}
		});
		// Each map entry becomes one form field, in HashMap iteration order.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String strKey = entry.getKey();
			String strValue = entry.getValue();
			params.add(new BasicNameValuePair(strKey, strValue));
		}
		// The query-style URL is built only for the log; the parameters travel in the form body to
		// urlStr.
		String str = getURLAndParameter(urlStr, map);
		LogUtils.e("url", str);
		try {
			UrlEncodedFormEntity entitydata = new UrlEncodedFormEntity(params,
					"UTF-8");
			HttpPost post = new HttpPost(urlStr);
			if (isUTF) {
				post.setHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
			}
			post.setEntity(entitydata);
			DefaultHttpClient client = new DefaultHttpClient();
			// 600000 ms is ten minutes, for connecting and for each socket read.
			HttpConnectionParams.setConnectionTimeout(post.getParams(), 600000);
			HttpConnectionParams.setSoTimeout(post.getParams(), 600000);
			HttpResponse response = client.execute(post);
			// Any status other than 200 is reported with a fixed failure text, and the body is not
			// read.
			if (response.getStatusLine().getStatusCode() == 200) {
				final String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				LogUtils.e("result", result);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.requestSuccess(result);
						callback.requestFinish();
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.requestFailure("请求失败!");
						callback.requestFinish();
					}
				});
			}
		} catch (IOException e) {
			// The exception message can be null, and requestFailure receives it as it is.
			final String strError = e.getMessage();
			LogUtils.e("error", strError);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					callback.requestFailure(strError);
					callback.requestFinish();
				}
			});
		}
	}

	/**
	 * Sends a multipart form: String values become text parts and File values become file parts,
	 * under a fixed boundary with UTF-8 text.
	 */
	public static void doPost(final Activity activity, final String urlStr,
			final IHttpCallBack callback,
			List<Pair<String, ? extends Object>> list) {
		// When offline the toast is shown and requestOffLine called, as volleyPost does.
		if (!Utils.isNetworkAvailable(DdlApplication.getContext())) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(DdlApplication.getContext(), "请打开网络！",
							Toast.LENGTH_LONG).show();
					callback.requestOffLine();
				}
			});
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				callback.requestStart();
			}
		});
		String str = getURLAndParameter(urlStr, list);
		LogUtils.e("url", str);
		try {
			HttpPost post = new HttpPost(urlStr);
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE,
					"###########samboundray#############",
					Charset.forName("utf-8"));
			// Values that are neither String nor File are skipped without error.
			for (Pair<String, ? extends Object> p : list) {
				String strKey = p.first;
				Object obj = p.second;
				if (obj instanceof String) {
					String strObj = obj.toString();
					StringBody strBody = new StringBody(strObj);
					multipartEntity.addPart(strKey, strBody);
				} else if (obj instanceof File) {
					FileBody fileBody = new FileBody((File) obj);
					multipartEntity.addPart(strKey, fileBody);
				}
			}
			post.setEntity(multipartEntity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(post.getParams(), 600000);
			HttpConnectionParams.setSoTimeout(post.getParams(), 600000);
			HttpResponse response = client.execute(post);

			if (response.getStatusLine().getStatusCode() == 200) {
				final String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				LogUtils.e("result", result);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.requestSuccess(result);
						callback.requestFinish();
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.requestFailure("请求失败!");
						callback.requestFinish();
					}
				});
			}
		} catch (IOException e) {
			final String strError = e.getMessage();
			LogUtils.e("error", strError);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					callback.requestFailure(strError);
					callback.requestFinish();
				}
			});
		}
	}

	/**
	 * Builds a log-only URL from the String pairs, unencoded. Example: [("a","1"),("f",file)]
	 * gives "u?a=1" once the trailing '&' is removed; with only a file, the deleted character is
	 * the '?', leaving "u".
	 */
	private static String getURLAndParameter(String urlStr,
			List<Pair<String, ? extends Object>> list) {
		StringBuilder encodedParams = new StringBuilder(urlStr);
		if (list.size() > 0) {
			encodedParams.append('?');
		}
		for (Pair<String, ? extends Object> entry : list) {
			if (entry.second instanceof String) {
				encodedParams.append(entry.first);
				encodedParams.append('=');
				encodedParams.append(entry.second);
				encodedParams.append('&');
			}
		}
		if (list.size() > 0) {
			encodedParams.deleteCharAt(encodedParams.length() - 1);
		}
		String strUrl = encodedParams.toString();
		return strUrl;
	}

	/**
	 * Starts a new thread for each call and sends the form without the explicit charset header.
	 */
	public static void httpPost(final Activity activity, final String urlStr,
			final IHttpCallBack callback, final HashMap<String, String> map) {
		new Thread() {
		public void run() {
				doPost(activity, urlStr, callback, map,false);
			};
		}.start();
	}
	
	/**
	 * Runs the multipart doPost on a new thread for each call.
	 */
	public static void httpPost(final Activity activity, final String urlStr,
			final IHttpCallBack callback, final List<Pair<String,? extends Object>> list) {
		new Thread() {
		public void run() {
				doPost(activity, urlStr, callback, list);
			};
		}.start();
	}

	/**
	 * 
	 * get请求
	 * 
	 * @param activity
	 *            上下文
	 * @param urlStr
	 *            链接
	 * @param callback
	 * @param map
	 */
	public static void doGet(final Activity activity, final String urlStr,
			final IHttpCallBack callback, HashMap<String, String> map) {
		if (!Utils.isNetworkAvailable(DdlApplication.getContext())) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(DdlApplication.getContext(), "请打开网络！",
							Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				callback.requestStart();
			}
		});
		try {
			// Keys and values are URL-encoded as UTF-8, so characters such as '&', '=' or spaces
			// keep their place in the query.
			String strUrl = getURLAndParameter(urlStr, map);
			LogUtils.e("url", strUrl);
			URL httpurl = new URL(strUrl);
			HttpURLConnection httpConn = (HttpURLConnection) httpurl
					.openConnection();
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setConnectTimeout(600000);
			httpConn.setReadTimeout(600000);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("Accept", "*/*");
			// Only gzip is asked for, and a gzip body is unpacked below.
			httpConn.setRequestProperty("Accept-Encoding",
					"gzip");
			httpConn.setRequestProperty("Connection", "keep-alive");
			// getResponseCode sends the request and waits for the status line.
			int responseCode = httpConn.getResponseCode();

			LogUtils.e("ResponseCode", String.valueOf(responseCode));

			if (responseCode == 200) {
				InputStream inputStream = httpConn.getInputStream();
				if ("gzip".equalsIgnoreCase(httpConn.getContentEncoding())) {
					inputStream = new GZIPInputStream(inputStream);
				}
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
						1024);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads the whole body into memory in 1024-byte chunks until read returns -1 at
				// the end of the stream.
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				outputStream.close();
				inputStream.close();
				httpConn.disconnect();
				byte[] data = outputStream.toByteArray();
				// Decodes with the platform default charset, which is UTF-8 on Android.
				final String result = new String(data);
				LogUtils.e("result", result);	
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.requestSuccess(result);
						callback.requestFinish();
					}
				});
			} else {
				// A non-200 status releases the connection and reports a fixed failure text
				// without reading the body.
				httpConn.disconnect();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.requestFailure("请求失败!");
						callback.requestFinish();
					}
				});
			}
		} catch (IOException e) {
			final String strError = e.getMessage();
			LogUtils.e("error", strError);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					callback.requestFailure(strError);
					callback.requestFinish();
				}
			});
		}
	}

	/**
	 * Runs doGet on a new thread for each call.
	 */
	public static void httpGet(final Activity activity, final String urlStr,
			final IHttpCallBack callback, final HashMap<String, String> map) {
		new Thread() {
		public void run() {
				doGet(activity, urlStr, callback, map);
			};
		}.start();
	}

	/**
	 * volley框架的post请求
	 */
	public static void volleyPost(Context context, String url,
			final IHttpCallBack callback, final HashMap<String, String> map) {
		// Like the multipart doPost, and unlike the form doPost and doGet, this calls requestOffLine
		// when offline. The Toast and the callbacks run directly, so the caller must be on the main
		// thread.
		if (!Utils.isNetworkAvailable(context)) {
			Toast.makeText(context, "请打开网络！", Toast.LENGTH_LONG).show();
			callback.requestOffLine();
			return;
		}
		// Runs synchronously before the request is queued, so any loading indicator appears at
		// once.
		callback.requestStart();
		// The URL is built only for the log; Volley sends the map as a form body through
		// CustomStringRequst.getParams.
		String str = getURLAndParameter(url, map);
		LogUtils.e("url", str);
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// 可以重写getParams, getHeaders函数自定义请求,此处采用自定义CustomerRequest的方式代替
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			// Volley delivers responses on the main thread, so the callback runs there.
			public void onResponse(String response) {
				LogUtils.e("result", response);
				callback.requestSuccess(response);
				callback.requestFinish();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			// The VolleyError details go only to the log; the callback gets a fixed text.
			public void onErrorResponse(VolleyError error) {
				String strError = error.toString();
				LogUtils.e("请求失败:", strError);
				callback.requestFailure("请求失败！");
				callback.requestFinish();
			}
		};

		// If building or queuing the request throws, only the stack trace is printed and the
		// callback gets no result.
		try {
			CustomStringRequst stringRequest = new CustomStringRequst(
					Request.Method.POST, url, responseListener, errorListener, map);
			// The request runs asynchronously: this method returns at once, and the listeners fire
			// later.
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestQueue.start();
	}

	/**
	 * Posts a JSON object. The offline toast, requestOffLine and requestStart behave as in
	 * volleyPost, but no URL is logged.
	 */
	public static void volleyPostJson(Context context, String url,
			final IHttpCallBack callback, JSONObject json) {
		if (!Utils.isNetworkAvailable(context)) {
			Toast.makeText(context, "请打开网络！", Toast.LENGTH_LONG).show();
			callback.requestOffLine();
			return;
		}
		callback.requestStart();
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// 可以重写getParams, getHeaders函数自定义请求,此处采用自定义CustomerRequest的方式代替
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				LogUtils.e("result", response.toString());
				// The parsed response is turned back into a string so the callback can apply its
				// usual JSON success check.
				callback.requestSuccess(response.toString());
				callback.requestFinish();
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				String strError = error.toString();
				LogUtils.e("请求失败:", strError);
				callback.requestFailure("请求失败！");
				callback.requestFinish();
			}
		};

		try {
			CustomJsonObjectStringRequst stringRequest = new CustomJsonObjectStringRequst(
					Request.Method.POST, url, json, responseListener, errorListener);
			requestQueue.add(stringRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestQueue.start();
	}

	/**
	 * 
	 * 返回完整的url和参数
	 * 
	 * 
	 * 
	 * @param url
	 *            URL请求链接
	 * 
	 * @param params
	 *            请求的参数
	 * 
	 * @return 合成的带参数的URL链接
	 */

	public static String getURLAndParameter(String url,
			HashMap<String, String> params) {
		// Example: {"id":"7"} gives "u?id=7" and {"q":"a b&c"} gives "u?q=a+b%26c"; an empty map
		// returns the url unchanged. The order follows HashMap iteration, not insertion.
		StringBuilder encodedParams = new StringBuilder(url);

		// Checking the size here and after the loop keeps the '?' and the trailing '&' removal
		// paired, so an empty map adds neither.
		if (params.entrySet().size() > 0) {
			encodedParams.append('?');
		}

		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				encodedParams.append('&');
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this checked exception is rethrown as an unchecked one
			// instead of being declared.
			throw new IllegalStateException(e);
		}

		if (params.entrySet().size() > 0) {
			encodedParams.deleteCharAt(encodedParams.length() - 1);
		}

		String strUrl = encodedParams.toString();

		return strUrl;
	}
}
