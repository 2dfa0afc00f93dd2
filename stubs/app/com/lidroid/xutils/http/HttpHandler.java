// Stand-in for HttpHandler (library not served): runs one HttpUtils transfer on a background thread, reports to its
// RequestCallBack on the main looper, and can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpHandler<T> {

	public interface Transfer<T> {
		T run(HttpHandler<T> handler) throws IOException, HttpException;
	}

	/**
	 * This pool is unbounded, while the library runs its transfers on a pool of three threads by
	 * default.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * This stub reports progress at most every 200 ms for every callback, whereas in the library
	 * the rate belongs to the RequestCallBack and is 1000 ms unless set.
	 */
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;
	private long lastProgress;

	public HttpHandler(final Transfer<T> transfer, RequestCallBack<T> callBack) {
		this.callBack = callBack;
		post(new Runnable() {
			@Override
			public void run() {
				HttpHandler.this.callBack.onStart();
			}
		});
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final T result = transfer.run(HttpHandler.this);
					post(new Runnable() {
						@Override
						public void run() {
							HttpHandler.this.callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (IOException e) {
					fail(new HttpException(e));
				} catch (HttpException e) {
					fail(e);
				}
			}
		});
	}

	/** The transfer stops at its next block; the callback hears onCancelled and nothing else from then on. */
	public void cancel() {
		cancelled = true;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Called by the transfer as bytes move; reaches the callback at most every 200 ms and at the end. */
	public void progress(final long total, final long current, final boolean isUploading) {
		long now = SystemClock.uptimeMillis();
		if (current != total && now - lastProgress < PROGRESS_INTERVAL_MS) {
			return;
		}
		lastProgress = now;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private void fail(final HttpException e) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	private void post(final Runnable report) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					report.run();
				}
			}
		});
	}
}
