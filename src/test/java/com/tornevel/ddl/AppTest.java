/*
 * Shared base for the Robolectric tests. Every test talks to one StubBackend, which backend()
 * creates on first use and keeps for the whole run, while the app's request queue is thrown away
 * before and after each test. Helpers seed accounts in the backend's state and log them in through
 * the shared preferences. Other helpers then drive activities, dialogs, toasts and list rows
 * through Robolectric shadows. Network answers arrive on other threads, so waitFor keeps draining
 * the main looper and polling a condition, and answered() gives a flag to poll for a given
 * endpoint's reply.
 */
package com.tornevel.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.HtmlURL;
import com.tornevel.ddl.stub.EventEndpoints;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.stub.StubBackend;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Base of the tests: one stand-in backend for the whole run, and waiting for the app's network round trips. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static StubBackend backend;

	/**
	 * Synchronized because TestApp's start and the tests both call it. The first call builds and
	 * starts the backend, and every later call returns that same object. An IOException from
	 * starting is rethrown unchecked, so it fails whichever test or start triggered it.
	 */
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
	 * answer must not reach the next test, not even while that one sets up (hence after each test too).
	 */
	@Before
	@After
	public void newRequestQueue() {
		// The filter accepts every request, so all pending requests are cancelled before stop()
		// halts the queue and their answers are not delivered. Nulling the field leaves nothing of
		// this queue for the next test.
		if (HttpHelper.requestQueue != null) {
			HttpHelper.requestQueue.cancelAll(request -> true);
			HttpHelper.requestQueue.stop();
			HttpHelper.requestQueue = null;
		}
	}

	/**
	 * Counter behind login()'s phone numbers, so every account made in one run gets a distinct
	 * phone number; it is never reset between tests.
	 */
	private static int accounts;

	/** A new account of the stand-in, with its points for registering. */
	public static State.User newUser(String phone, String pwd) {
		// Locks the same backend object that tests lock when they change its state directly, so
		// account creation doesn't interleave with those changes.
		synchronized (backend()) {
			return backend().state.newUser(phone, pwd);
		}
	}

	/** A new account (password "abc123"), logged in. */
	public static State.User login() {
		// For example, the third call pads 3 to seven digits, giving phone 13900000003. The uid
		// and phone saved below are what the app reads as the logged-in user.
		State.User u = newUser(String.format("1390%07d", ++accounts), "abc123");
		SharedPreferenceHelper.saveSharedPreferences("uid", u.uid);
		SharedPreferenceHelper.saveSharedPreferences("phone", u.phone);
		return u;
	}

	/**
	 * The web pages' addresses as the app's start asks the stand-in for them: each test's new request queue
	 * cancels that first request, so it is made again here and let through.
	 */
	public static HtmlURL systemInfo() {
		// Clearing htmlURL first means the wait can only end on a fresh answer, not on a value
		// left by an earlier test. The check then requires a share address on the local backend.
		DdlApplication.htmlURL = null;
		Utils.initSystemInfo(context());
		waitFor(() -> DdlApplication.htmlURL.shareURL.startsWith("http://127.0.0.1:"));
		return DdlApplication.htmlURL;
	}

	/** The page at url (its query left off), which the stand-in answers with 200. */
	public static String page(String url) throws IOException {
		// Splitting on "?" drops the query, so a URL ending in x.html?uid=1 is fetched as x.html.
		// Any status other than 200 fails the test before the body is decoded as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url.split("\\?")[0]).openConnection();
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Turns true once an answer of the endpoint has been handed to the app (the request queue must exist). */
	public static AtomicBoolean answered(String endpoint) {
		AtomicBoolean done = new AtomicBoolean();
		// The listener stays on this queue until newRequestQueue discards the queue. It matches
		// only by URL suffix, so any finished request whose URL ends with endpoint sets the flag.
		HttpHelper.requestQueue.addRequestFinishedListener(r -> {
			if (r.getUrl().endsWith(endpoint))
				done.set(true);
		});
		return done;
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline uses the wall clock, not the looper's fake clock, because network threads
		// run in real time. Each round drains the main looper so delivered answers run, then
		// checks the condition. It fails with "timed out" after 15 s, and otherwise sleeps 20 ms
		// so other threads can progress.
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

	/** Advances the fake clock by ms and runs what falls due on the main looper. */
	public static void idle(long ms) {
		// Unlike waitFor, this moves Robolectric's scheduler clock, so delayed posts (such as the
		// splash's hand-over after a second) run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views exist and its start-up requests are already sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity started (taken off the list of started ones), or null. */
	public static Intent next(Activity activity) {
		// Each call removes one intent. After a single start, a second call gives null, which
		// tests use to prove that no further screen was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the view id inside root (a list row, a dialog's view). */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the view id inside the dialog. */
	public static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/** Waits for the project's message dialog (CustomDialog) to show. */
	public static CustomDialog dialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		return (CustomDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks the rows of the select dialogs (a list in a dialog) opened one after the other. */
	public static void pick(int... rows) {
		// Each row is clicked in the list of whichever dialog is latest, with no view and the row
		// as both position and id. When one pick opens another dialog, the next row goes to that
		// new dialog.
		for (int row : rows)
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, row, row);
	}

	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The error the field shows, "null" for none. */
	public static String error(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getError());
	}

	/** The list's own adapter, inside the header/footer wrapper. */
	public static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView with header or footer views wraps its adapter, and positions in the wrapper
		// are shifted by the header count; the inner adapter counts only the data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The picture that picture() copies. */
	public static final String PICTURE = "stubs/backend/data/files/photo1.png";

	/** A small real picture (64×48 PNG) at path, as the camera or the gallery leaves it. */
	public static File picture(String path) {
		File f = new File(path);
		// Missing parent folders are created first, and an existing file at path is overwritten.
		// PICTURE is resolved against the working directory.
		f.getParentFile().mkdirs();
		try {
			Files.copy(Paths.get(PICTURE), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return f;
	}

	/** A file's bytes. */
	public static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An event of the stand-in. */
	public static EventEndpoints.Event event(String id) {
		return backend().events.byId.get(id);
	}

	/** Sets the device's network (null: off) and gives back the one it had. */
	public static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = context().getSystemService(ConnectivityManager.class);
		NetworkInfo was = cm.getActiveNetworkInfo();
		// The previous network info is returned so that a test can put it back after changing it.
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	public static void click(Activity a, int id) {
		// An id that is not in the layout gives a null view here, so performClick throws and the
		// test fails.
		View v = a.findViewById(id);
		v.performClick();
	}

	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
