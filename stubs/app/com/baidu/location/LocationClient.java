// Stand-in for the location service's client: a device without positioning whose address is a setting, the
// string "location" in the app's preferences file "ddl". start() and requestLocation() deliver it to the
// listeners on the main looper; stop() ends that.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		// This stub ignores options set through setLocOption and reads the address from the ddl
		// preference. The Baidu SDK's client applies the options and obtains a real fix.
		final BDLocation location = new BDLocation(context.getSharedPreferences("ddl", Context.MODE_PRIVATE).getString("location", null));
		main.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
