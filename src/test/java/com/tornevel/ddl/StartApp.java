/*
 * Launches the app as a user would, printing what it shows rather than asserting anything. The
 * package manager's launcher intent names the first activity, which is built and printed. The fake
 * clock then moves one second so that activity starts its successor. That screen is built and
 * given about five seconds of real time for its network answers, then its visible non-empty texts
 * are printed depth-first.
 */
package com.tornevel.ddl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): the app, pointed at the stand-in backend by TestApp, is launched from its
 * manifest's launcher activity; once the splash has handed over, the screen showing and its visible texts are printed.
 * Not part of the test suite (its name matches no test pattern).
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws InterruptedException {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
		print(splash);
		idle(1000);
		Intent next = next(splash);
		Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
		// Fifty rounds of idle(0) and a 100 ms sleep. Each round runs only the work that is due
		// now, while answers from other threads post to the main looper in between.
		for (int i = 0; i < 50; i++) {
			idle(0);
			Thread.sleep(100);
		}
		print(screen);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		texts(activity.getWindow().getDecorView());
	}

	private static void texts(View view) {
		// A view that is not visible prunes its whole subtree, so texts inside a hidden container
		// are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
