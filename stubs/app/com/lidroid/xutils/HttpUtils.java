// Stand-in for HttpUtils (library not served): downloads to a file and sends requests over HttpURLConnection, each on
// a background thread through an HttpHandler, whose callbacks come on the main looper.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)");

	/**
	 * autoResume: a target already there is continued with a Range request (or written anew when the
	 * server sends it whole). autoRename: the file takes the name the response's Content-Disposition gives.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, RequestCallBack<File> callBack) {
		return new HttpHandler<File>(new HttpHandler.Transfer<File>() {
			@Override
			public File run(HttpHandler<File> handler) throws IOException, HttpException {
				File file = new File(target);
				long start = autoResume && file.exists() ? file.length() : 0;
				// No timeouts are set here or in send, so HttpURLConnection waits without limit,
				// whereas the library's HttpUtils defaults to 15 seconds.
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					if (start > 0) {
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						throw new HttpException(code + " " + conn.getResponseMessage());
					}
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					long current = append ? start : 0;
					long length = conn.getContentLengthLong();
					long total = length < 0 ? -1 : current + length;
					file.getParentFile().mkdirs();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
						byte[] buffer = new byte[8192];
						int n;
						while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							handler.progress(total, current, false);
						}
					}
					Matcher name = FILE_NAME.matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
					if (autoRename && name.find()) {
						File renamed = new File(file.getParentFile(), name.group(1));
						if (file.renameTo(renamed)) {
							file = renamed;
						}
					}
					return file;
				} finally {
					conn.disconnect();
				}
			}
		}, callBack);
	}

	/** The params go in the body: a form, or multipart when they hold a file. The result is the response text. */
	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			RequestCallBack<String> callBack) {
		return new HttpHandler<String>(new HttpHandler.Transfer<String>() {
			@Override
			public String run(HttpHandler<String> handler) throws IOException, HttpException {
				HttpEntity entity = params.getEntity();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					try (OutputStream out = conn.getOutputStream()) {
						entity.writeTo(out);
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						throw new HttpException(code + " " + conn.getResponseMessage());
					}
					try (InputStream in = conn.getInputStream()) {
						return new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
				} finally {
					conn.disconnect();
				}
			}
		}, callBack);
	}
}
