/*
 * Robolectric tests of the splash screen and the main screen against the stub backend. The splash
 * test waits for the device's "gid" preference and moves the fake clock so the splash hands over.
 * It then checks that a second launch, with the start picture now on disk, waits for its close
 * button instead. The main-screen tests check the announcement, the four ads and where each one
 * leads, including an outside viewer for web links. Logged in, the award screen must open once,
 * and the unread-message badge must appear on return.
 */
package com.tornevel.ddl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.activity.beautifulbaby.BeautifulBabyActivity;
import com.tornevel.ddl.activity.common.RewardActivity;
import com.tornevel.ddl.activity.login.LoginActivity;
import com.tornevel.ddl.activity.other.WebActivity;
import com.tornevel.ddl.activity.participation.VoteActivity;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.view.mian.CustomTabView;
import com.tornevel.ddl.view.mian.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** J1 splash, J2 main screen. */
public class StartTest extends AppTest {

	@Test
	public void splashRegistersTheDeviceAndOpensTheMainScreen() {
		EnterActivity enter = start(EnterActivity.class, new Intent());
		// The wait ends once a non-empty "gid" has been stored, meaning the backend's answer to
		// the device's registration has arrived.
		waitFor(() -> !SharedPreferenceHelper.getSharedPreferences("gid").isEmpty());
		idle(1000);
		assertEquals(MainActivity.class.getName(), next(enter).getComponent().getClassName());
		assertTrue(enter.isFinishing());

		// leaving fetched the start picture for the next launch, which shows it first
		waitFor(() -> new File(Constant.AD_PHOTO).exists());
		// With the picture present, a second of fake time starts nothing: this launch stays on the
		// picture until its close button is pressed.
		EnterActivity again = start(EnterActivity.class, new Intent());
		idle(1000);
		assertNull(next(again));
		assertEquals(View.VISIBLE, again.findViewById(R.id.close).getVisibility());
		again.findViewById(R.id.close).performClick();
		assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void mainScreenShowsTheAdsAndRoutesTaps() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> text(main, R.id.announcementText).length() > 0);
		assertEquals("美丽宝贝大赛开始报名", text(main, R.id.announcementText));
		ScrollView ads = (ScrollView) main.findViewById(R.id.scrollView);
		assertEquals(4, ads.getChildCount());

		main.scrollViewClick(0);
		assertEquals(BeautifulBabyActivity.class.getName(), next(main).getComponent().getClassName());
		main.scrollViewClick(1);
		Intent vote = next(main);
		assertEquals(VoteActivity.class.getName(), vote.getComponent().getClassName());
		assertTrue(vote.hasExtra("eventBean"));
		main.scrollViewClick(2);
		Intent web = next(main);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1:"));
		// without the stock browser the link opens in an app that views it
		shadowOf(main.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.View");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, view);
		main.scrollViewClick(3);
		// The started intent must carry the very address that the previous ad handed to
		// WebActivity.
		assertEquals(web.getStringExtra("url"), next(main).getDataString());
		// a tab declared without its text colour keeps the layout's
		new CustomTabView(main, Robolectric.buildAttributeSet().build());

		// No one is logged in during this test, so the home button leads to LoginActivity.
		main.jumpHome(null);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void loggedInTheMainScreenShowsTodaysAwardOnceAndTheUnreadBadge() {
		State.User u = login();
		State.Message unread = new State.Message();
		unread.id = "start-1";
		// Locked on the same object as AppTest.newUser, so this change to the user's messages
		// doesn't interleave with other changes to the backend state.
		synchronized (backend()) {
			u.messages.add(unread);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Intent[] reward = new Intent[1];
		// The one-element array carries the intent out of the lambda. Polling next() until it
		// gives an intent also takes that intent off the list, which the null check further down
		// relies on.
		waitFor(() -> (reward[0] = next(controller.get())) != null);
		assertEquals(RewardActivity.class.getName(), reward[0].getComponent().getClassName());
		// back from the award screen: the badge shows, and no second award today
		controller.pause().resume();
		waitFor(() -> badges(controller.get().getWindow().getDecorView()) == 1);
		assertNull(next(controller.get()));
	}

	/** How many unread-message badges show. */
	private static int badges(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return 0;
		}
		// Counts every visible view whose id is message_count_tv, recursing into groups. Because
		// hidden views stop the recursion, a badge inside a gone container adds 0.
		int n = view.getId() == R.id.message_count_tv ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += badges(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}
}
