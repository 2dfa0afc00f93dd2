/*
 * Drives the personal centre and the settings screens against the test backend. Each test logs a
 * user in, changes that user's backend record under the backend's monitor, starts activities with
 * Robolectric and follows each started intent with next(). Loading is asynchronous, so assertions
 * on loaded data come after waitFor. The avatar test walks the whole pick, crop, confirm and
 * upload chain in order, because each step reads the result the step before delivered.
 */
package com.tornevel.ddl.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.AboutActivity;
import com.tornevel.ddl.activity.home.HomeActivity;
import com.tornevel.ddl.activity.home.MessageListActivity;
import com.tornevel.ddl.activity.home.OrderListActivity;
import com.tornevel.ddl.activity.home.SettingActivity;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	/** A message of the user at the stand-in. */
	static State.Message message(State.User u, String id, int readFlag) {
		// Fills the fields a message row shows, adds it to the user's list under the backend's
		// monitor and returns it, so a test can later watch its readFlag change.
		State.Message m = new State.Message();
		m.id = id;
		m.title = "标题" + id;
		m.message = "内容" + id;
		m.createTime = System.currentTimeMillis();
		m.readFlag = readFlag;
		// The backend's state is also read while it answers requests, so every change to it here
		// holds the same monitor.
		synchronized (backend()) {
			u.messages.add(m);
		}
		return m;
	}

	@Test
	public void personalCentreShowsTheProfileOpensTheMenuAndChangesTheAvatar() {
		State.User u = login();
		synchronized (backend()) {
			u.nickname = "阿宝";
		}
		// One unread message (readFlag 0) and one read message, so the menu badge is expected to
		// show 1.
		message(u, "1", 0);
		message(u, "2", 1);
		final HomeActivity home;
		// The screen starts and the head image is clicked while the backend's monitor is held. The
		// test expects that early click, before the profile has been shown, to open no dialog.
		synchronized (backend()) {
			home = start(HomeActivity.class, new Intent());
			click(home, R.id.headImage);
			assertNull(ShadowDialog.getLatestDialog());
		}
		waitFor(() -> text(home, R.id.nickName).contains("阿宝"));
		assertTrue(text(home, R.id.level).endsWith("萌芽"));
		assertTrue(text(home, R.id.point).endsWith("100"));
		assertEquals("0", text(home, R.id.voteNum));

		// Menu row 3 is the messages entry. Its badge counts only the unread message.
		ListView menu = home.findViewById(R.id.listView);
		View row = menu.getAdapter().getView(3, null, menu);
		assertEquals("1", text(row, R.id.msgNum));
		row.performClick();
		// next() returns the intent the click started, and the user extra carries the profile that
		// was loaded.
		Intent open = next(home);
		assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("阿宝", ((UserBean) open.getSerializableExtra("user")).nickName);

		// The avatar chain: the dialog's photo button starts a gallery pick, and a picked URI then
		// starts a crop.
		click(home, R.id.headImage);
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto_btn).performClick();
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A crop result without a "data" bitmap must not bring up the confirmation dialog.
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("return-data", false));
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Only a crop result that carries a bitmap leads to the confirmation; confirming it
		// uploads the image.
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The old icon value is kept so the wait below can see the backend record change.
		String before = u.headIcon;
		ImageView head = home.findViewById(R.id.headImage);
		Drawable shown = head.getDrawable();
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		waitFor(() -> !u.headIcon.equals(before));
		waitFor(() -> "提交成功".equals(toast()));
		// The ImageView is expected to hold a new drawable after the upload, not the one it showed
		// before.
		assertNotSame(shown, head.getDrawable());
	}

	@Test
	public void ordersOpenOnTheirEmptyView() {
		// No user is logged in here, and the order list is expected to show its empty view.
		OrderListActivity orders = start(OrderListActivity.class, new Intent());
		assertEquals("我的订单", text(orders, R.id.titleTv));
		assertEquals(View.VISIBLE, orders.findViewById(R.id.emptyView).getVisibility());
	}

	@Test
	public void settingsLogOutClosesHomeAndShowAboutAndNoUpdate() throws Exception {
		// These four keys are written so the test can check that logging out clears them along
		// with uid and phone.
		login();
		for (String key : new String[] { "pt", "pv", "liveAnswerId", "awardedTime" })
			SharedPreferenceHelper.saveSharedPreferences(key, "1");
		HomeActivity home = start(HomeActivity.class, new Intent());
		SettingActivity setting = start(SettingActivity.class, new Intent());
		setting.jumpAbout(null);
		AboutActivity about = start(AboutActivity.class, next(setting));
		// The About screen shows "V " followed by the installed versionName.
		String version = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
		assertEquals("V " + version, text(about, R.id.verson));
		// With no newer version at the backend, checking for updates opens the "no new version"
		// dialog.
		setting.checkUpdate(null);
		assertEquals("没有新版本", text(dialog(), R.id.dialogTitle));

		click(setting, R.id.loginOutBtn);
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		// Runs the main looper's pending tasks, so the finish calls made after the logout
		// confirmation take effect before the checks.
		idle(0);
		assertTrue(home.isFinishing());
		assertTrue(setting.isFinishing());
		// After logging out, each listed key reads back as the empty string.
		for (String key : new String[] { "uid", "phone", "pt", "pv", "liveAnswerId", "awardedTime" })
			assertEquals(key, "", SharedPreferenceHelper.getSharedPreferences(key));
	}
}
