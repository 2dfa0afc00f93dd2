package com.tornevel.ddl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.stub.StubBackend;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Base of the tests: one stand-in backend for the whole run, and waiting for the app's network round trips. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static StubBackend backend;

	public static synchronized StubBackend backend() {
		if (backend == null) {
			backend = new StubBackend(0);
			try {
				backend.start(5000, true);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return backend;
	}

	/**
	 * Each test gets its own request queue: Robolectric drops the main looper's pending work after a test, so a
	 * request still in flight then would never finish and would hold back later requests to the same URL; and its
	 * answer must not reach the next test.
	 */
	@Before
	public void newRequestQueue() {
		if (HttpHelper.requestQueue != null) {
			HttpHelper.requestQueue.cancelAll(request -> true);
			HttpHelper.requestQueue.stop();
			HttpHelper.requestQueue = null;
		}
	}

	private static int accounts;

	/** A new account of the stand-in (with its points for registering), logged in. */
	public static State.User login() {
		State.User u;
		synchronized (backend()) {
			u = backend().state.newUser(String.format("1390%07d", ++accounts), "abc123");
		}
		SharedPreferenceHelper.saveSharedPreferences("uid", u.uid);
		SharedPreferenceHelper.saveSharedPreferences("phone", u.phone);
		return u;
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity started (taken off the list of started ones), or null. */
	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
