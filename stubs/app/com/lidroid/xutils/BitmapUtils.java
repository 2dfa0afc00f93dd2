// Stand-in for BitmapUtils (library not served): loads a picture from an http(s) URL or a file path off the main thread
// (through a memory and a disk cache), decodes it and hands it to the callback on the main looper.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapUtils {

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** Shared by every instance, so configThreadPoolSize applies to all of them. */
	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** The latest request of each view (main thread only): a recycled view shows only its latest picture. */
	private static final Map<View, Object> LATEST = new WeakHashMap<View, Object>();

	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		config.loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		config.loadFailedImage = resId;
	}

	public void configThreadPoolSize(int size) {
		if (size > POOL.getMaximumPoolSize()) {
			POOL.setMaximumPoolSize(size);
			POOL.setCorePoolSize(size);
		} else {
			POOL.setCorePoolSize(size);
			POOL.setMaximumPoolSize(size);
		}
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<T>());
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final Object request = new Object();
		LATEST.put(container, request);
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, failedDrawable());
			return;
		}
		Bitmap cached = memoryCacheEnabled ? MEMORY.get(uri) : null;
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (config.loadingImage != 0 && container instanceof ImageView) {
			((ImageView) container).setImageResource(config.loadingImage);
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				Bitmap bitmap = null;
				long length = 0;
				File diskFile = new File(context.getCacheDir(), "bitmaps/" + UUID.nameUUIDFromBytes(uri.getBytes()));
				try {
					if (!uri.startsWith("http")) {
						// This stub decodes pictures at full size, whereas xUtils samples them
						// down to the display config's maximum bitmap size.
						bitmap = BitmapFactory.decodeFile(uri);
					} else if (diskCacheEnabled && diskFile.exists()) {
						bitmap = BitmapFactory.decodeFile(diskFile.getPath());
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						byte[] data = download(uri);
						length = data.length;
						if (diskCacheEnabled) {
							diskFile.getParentFile().mkdirs();
							Files.write(diskFile.toPath(), data);
						}
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (IOException e) {
					// bitmap stays null: reported to onLoadFailed
				}
				if (bitmap != null && memoryCacheEnabled) {
					MEMORY.put(uri, bitmap);
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadFrom = from;
				final long total = length;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (LATEST.get(container) != request) {
							return;
						}
						if (result == null) {
							callBack.onLoadFailed(container, uri, failedDrawable());
							return;
						}
						if (loadFrom == BitmapLoadFrom.URI) {
							// This stub calls onLoading once, after the whole download, with both
							// counts equal. xUtils reports progress while the bytes arrive.
							callBack.onLoading(container, uri, config, total, total);
						}
						callBack.onLoadCompleted(container, uri, result, config, loadFrom);
					}
				});
			}
		});
	}

	private Drawable failedDrawable() {
		return config.loadFailedImage == 0 ? null : context.getDrawable(config.loadFailedImage);
	}

	/** getInputStream throws for an error status. */
	private static byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try (InputStream in = conn.getInputStream()) {
			return in.readAllBytes();
		} finally {
			conn.disconnect();
		}
	}
}
