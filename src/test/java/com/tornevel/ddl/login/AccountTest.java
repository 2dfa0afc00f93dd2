/*
 * Covers logging in, registering by SMS code or by an outgoing text, resetting the password and
 * completing the profile. Each flow is driven through its activity, and the checks read shared
 * preferences, the backend's user records, toasts and dialogs. Helpers supply the common steps:
 * unique phone numbers, typing credentials and tapping login, waiting for a register form, reading
 * the code from the SMS the backend sent last, and simulating the user sending a prepared text.
 * While a test holds the backend's monitor, the answers to requests made inside that block are
 * delayed, so a screen can leave before a reply lands.
 */
package com.tornevel.ddl.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.ExplainActivity;
import com.tornevel.ddl.activity.common.RewardActivity;
import com.tornevel.ddl.activity.home.DaterSelectActivity;
import com.tornevel.ddl.activity.login.LoginActivity;
import com.tornevel.ddl.activity.login.RegisterActivity;
import com.tornevel.ddl.activity.login.ResetPasswordActivity;
import com.tornevel.ddl.activity.login.SetUserInfoActivity;
import com.tornevel.ddl.adapter.ExplainAdapter;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.service.GetUserInfoService;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.LocalDate;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/** J3 log in, J4 register by code, J5 register online, J6 reset the password, J7 complete the profile. */
public class AccountTest extends AppTest {

	/**
	 * Starts at a random point and moves one step per call, so numbers never repeat within a run.
	 */
	private static int next = new Random().nextInt(80000000);

	private static String phone() {
		// Always eleven digits, because 10000000 plus the counter stays at eight digits: for
		// example, a counter of 1234 gives 13610001234.
		return "136" + (10000000 + next++);
	}

	private static String pref(String key) {
		return SharedPreferenceHelper.getSharedPreferences(key);
	}

	private static LoginActivity login(String phone, String pwd) {
		// Starts a fresh LoginActivity on every call, so a second login in the same test never
		// reuses a finished screen.
		LoginActivity a = start(LoginActivity.class, new Intent());
		type(a, R.id.phoneNum, phone);
		type(a, R.id.password, pwd);
		click(a, R.id.login);
		return a;
	}

	/** The register screen once its form is in place (the code form when the device has no imei). */
	private static RegisterActivity register(int formView) {
		RegisterActivity a = start(RegisterActivity.class, new Intent());
		// The form is a fragment that appears later, so this waits for its view: code for the
		// SMS-code form, goSend for the online one.
		waitFor(() -> a.findViewById(formView) != null);
		return a;
	}

	private static String codeSentTo(String phone) {
		// Waits for an SMS to this phone, takes the latest one by reducing to the last match, and
		// strips every non-digit so only the code remains.
		waitFor(() -> backend().sentSms().stream().anyMatch(s -> s.to().equals(phone)));
		return backend().sentSms().stream().filter(s -> s.to().equals(phone)).reduce((a, b) -> b).get().text().replaceAll("\\D", "");
	}

	/** The next activity started, once there is one. */
	private static Intent started(Activity a) {
		// Polls until an activity launch is queued, then takes it off the queue with next.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	/** The user sends the text the SMS app was opened with, then comes back to the screen that waits for it. */
	private static void sendText(Activity a, String from) {
		Intent sms = started(a);
		// The SENDTO intent carries the recipient in its data URI and the body in sms_body. Both
		// go to the backend as a text arriving from the given phone, and the backend must accept
		// it.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(backend().receiveSms(from, sms.getData().getSchemeSpecificPart(), sms.getStringExtra("sms_body")));
		// RESULT_OK returns control to the waiting screen, as if the SMS app had closed.
		shadowOf(a).receiveResult(sms, Activity.RESULT_OK, null);
	}

	@Test
	public void aProvinceWithoutCitiesDropsTheCityAndAreaPickedBefore() {
		State.User u = login();
		SetUserInfoActivity set = start(SetUserInfoActivity.class, new Intent());
		fillProfile(set, "小明");
		// Province index 4 has no cities, so the city label becomes 其他. After saving, the user has
		// 其他 for both province and city and an empty area.
		set.selectCity(null);
		pick(4);
		assertEquals("其他", text(set, R.id.setCity));
		click(set, R.id.rightImg);
		// The save dialog has to be confirmed before the profile is sent.
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		waitFor(set::isFinishing);
		assertEquals("其他/其他/", u.province + "/" + u.city + "/" + u.area);
	}

	/** A mother with a son born today, in Guangzhou Tianhe; the baby's name as given. */
	private static void fillProfile(SetUserInfoActivity a, String babyName) {
		type(a, R.id.setNickName, "小明妈妈");
		// Each select call opens a picker that pick answers. pick(2, 0, 1) chooses province, city
		// and area, which the profile test later expects as 广东 广州 天河区.
		a.selectParents(null);
		pick(0);
		a.selectCity(null);
		pick(2, 0, 1);
		a.selectBabySix(null);
		pick(0);
		type(a, R.id.setBabyName, babyName);
		a.selectBabyBirthday(null);
		// The birthday picker is started for a result. Its sure button returns the date it shows,
		// and receiveResult feeds that back to the profile screen.
		Intent pick = next(a);
		DaterSelectActivity dater = start(DaterSelectActivity.class, pick);
		click(dater, R.id.sureBtn);
		shadowOf(a).receiveResult(pick, shadowOf(dater).getResultCode(), shadowOf(dater).getResultIntent());
	}

	@Test
	public void logInStoresTheUserAndShowsTodaysAward() {
		String phone = phone();
		State.User u = newUser(phone, "abc123");
		LoginActivity login = login(phone, "abc123");
		// A successful login finishes the screen and stores uid and phone at once. The username
		// appears only after the user-info service has run.
		waitFor(login::isFinishing);
		assertEquals(u.uid, pref("uid"));
		assertEquals(phone, pref("phone"));

		// Robolectric does not run a started service by itself, so the service is built from the
		// queued intent and created here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GetUserInfoService.class, service).create();
		waitFor(() -> phone.equals(pref("username")));
		assertEquals("105", pref("pt"));

		// The first login of the day opens the reward screen: its tip formats 1 and 5 into
		// main_reward, and only btn1 is enabled.
		Intent reward = next(login);
		assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
		RewardActivity r = start(RewardActivity.class, reward);
		assertEquals(r.getString(R.string.main_reward, 1, 5), text(r, R.id.rewardTip));
		assertTrue(r.findViewById(R.id.btn1).isEnabled());
		assertFalse(r.findViewById(R.id.btn2).isEnabled());

		// A second login on the same day starts nothing and shows no toast, so the award screen
		// appears once per day.
		LoginActivity again = login(phone, "abc123");
		waitFor(again::isFinishing);
		assertNull(next(again));
		assertNull(toast());
	}

	@Test
	public void aWrongPasswordFails() {
		String phone = phone();
		newUser(phone, "abc123");
		// The password is one character off: the failure toast appears, no uid is stored and the
		// screen stays open.
		LoginActivity login = login(phone, "abc1234");
		waitFor(() -> login.getString(R.string.loginFailure).equals(toast()));
		assertEquals("", pref("uid"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginFieldsFollowTheirPatterns() {
		// An eleven-digit number that fails the phone pattern is caught on the field itself. The
		// second attempt is checked for the password error that abc_12 causes.
		LoginActivity login = login("12345678901", "abc123");
		assertEquals("手机号码必须为合法的手机号码", error(login, R.id.phoneNum));
		type(login, R.id.phoneNum, "0571-87654321");
		type(login, R.id.password, "abc_12");
		click(login, R.id.login);
		assertEquals("密码为6到12位的数字或字母", error(login, R.id.password));
	}

	@Test
	public void registerBySmsCodeOpensTheGuide() {
		String phone = phone();
		RegisterActivity reg = register(R.id.code);
		type(reg, R.id.phoneNum, phone);
		click(reg, R.id.requestCode);
		// The code is read back from the SMS the backend sent to this number.
		type(reg, R.id.code, codeSentTo(phone));
		type(reg, R.id.password, "abc123");
		click(reg, R.id.register);
		waitFor(reg::isFinishing);
		// Registration stores the new uid but stores no password.
		assertEquals(backend().state.byPhone(phone).uid, pref("uid"));
		assertEquals("", pref("pwd"));

		ExplainActivity guide = start(ExplainActivity.class, next(reg));
		// One idle second lets the pager create its fragments before their views are read.
		idle(1000);
		ExplainAdapter pages = (ExplainAdapter) ((ViewPager) guide.findViewById(R.id.pager)).getAdapter();
		assertEquals(5, pages.getCount());
		View first = pages.getItem(0).getView();
		assertEquals("用户名：" + phone, text(first, R.id.username));
		// The first page greets the user by phone number and the fifth offers the profile bonus;
		// its button opens SetUserInfoActivity.
		assertEquals("注册成功，送你100个点宝！", text(first, R.id.description));
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(4);
		idle(1000);
		View last = pages.getItem(4).getView();
		assertEquals("完善个人信息，再送你50个点宝！", text(last, R.id.description));
		last.findViewById(R.id.setMsgBtn).performClick();
		assertEquals(SetUserInfoActivity.class.getName(), next(guide).getComponent().getClassName());
	}

	@Test
	public void aWrongCodeOrATakenPhoneFailsWithTheBackendsMessage() {
		String taken = phone();
		newUser(taken, "abc123");
		RegisterActivity reg = register(R.id.code);
		type(reg, R.id.phoneNum, taken);
		click(reg, R.id.requestCode);
		// A phone that is already taken is refused as soon as the code is requested, and the
		// backend's message shows as a toast.
		waitFor(() -> "该手机号已注册".equals(toast()));

		String phone = phone();
		type(reg, R.id.phoneNum, phone);
		click(reg, R.id.requestCode);
		// Whatever code was sent, a different six-digit code is typed, so the check is certain to
		// fail.
		type(reg, R.id.code, codeSentTo(phone).equals("000000") ? "111111" : "000000");
		type(reg, R.id.password, "abc123");
		click(reg, R.id.register);
		waitFor(() -> "验证码错误".equals(toast()));
		assertEquals("", pref("uid"));
		assertFalse(reg.isFinishing());
		// After the failure the request button can be clicked again and is labelled regetCode.
		assertTrue(reg.findViewById(R.id.requestCode).isClickable());
		assertEquals(reg.getString(R.string.regetCode), text(reg, R.id.requestCode));
	}

	@Test
	public void leavingTheRegisterFormMidwayBreaksNothing() {
		// A device with an imei and a gid makes the register screen open on the online form.
		phoneDevice("g" + phone());
		ActivityController<RegisterActivity> c;
		// Holding the backend keeps the first reply pending while the activity is paused, saves
		// its state and stops, so the reply reaches a stopped screen.
		synchronized (backend()) {
			c = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup();
			c.pause().saveInstanceState(new Bundle()).stop();
		}
		RegisterActivity reg = c.get();
		waitFor(() -> reg.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) != null);
		c.start().resume();
		click(reg, R.id.changeRegistMethod);
		waitFor(() -> reg.findViewById(R.id.code) != null);

		type(reg, R.id.phoneNum, phone());
		click(reg, R.id.requestCode);
		click(reg, R.id.changeRegistMethod);
		// 31 s pass after a code request followed by a switch away, so any timer the code form
		// started fires after that form is gone; the online form must still be showing.
		idle(31000);
		assertNotNull(reg.findViewById(R.id.goSend));

		// a refused registration whose answer comes after the form left
		click(reg, R.id.changeRegistMethod);
		waitFor(() -> reg.findViewById(R.id.code) != null);
		type(reg, R.id.phoneNum, phone());
		type(reg, R.id.code, "000000");
		type(reg, R.id.password, "abc123");
		// answered raises a flag once the backend has replied to userRegByMt, so the test can wait
		// for a reply it cannot otherwise see.
		AtomicBoolean refused = answered("userRegByMt");
		synchronized (backend()) {
			// Register and switch both happen inside the block, so the refusal arrives at a form
			// that has already been replaced.
			click(reg, R.id.register);
			click(reg, R.id.changeRegistMethod);
			idle(0);
		}
		waitFor(refused::get);
		assertNotNull(reg.findViewById(R.id.goSend));
	}

	@Test
	public void registrationAndProfileFieldsFollowTheirPatterns() {
		// Without a code, the register button puts an error on the code field and sends nothing.
		RegisterActivity reg = register(R.id.code);
		type(reg, R.id.phoneNum, phone());
		type(reg, R.id.password, "abc123");
		click(reg, R.id.register);
		assertEquals("验证码不能够为空", error(reg, R.id.code));

		SetUserInfoActivity set = start(SetUserInfoActivity.class, new Intent());
		// The underscore in the baby name fails its pattern. Once the name is corrected, the space
		// in the nickname fails the next check.
		fillProfile(set, "小_明");
		click(set, R.id.rightImg);
		assertEquals("宝宝姓名只能使用10个以内的中文、字母、数字！", error(set, R.id.setBabyName));
		type(set, R.id.setBabyName, "小明");
		type(set, R.id.setNickName, "小明 妈妈");
		click(set, R.id.rightImg);
		assertEquals("用户名只能使用15个以内的字母、数字、汉字、下划线！", error(set, R.id.setNickName));
	}

	/** Online registration needs a device with an imei and the gid the backend gave it. */
	private static void phoneDevice(String gid) {
		// The permission lets the app read the device id, which is 86 followed by the gid. The
		// backend maps that id to the gid, and the same gid is saved in preferences.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context().getSystemService(TelephonyManager.class)).setDeviceId("86" + gid);
		synchronized (backend()) {
			backend().state.devices.put("86" + gid, gid);
		}
		SharedPreferenceHelper.saveSharedPreferences("gid", gid);
	}

	/** The online form once the phone has sent its text, waiting for the backend to see it. */
	private static RegisterActivity textSent(String phone) {
		phoneDevice("g" + phone);
		RegisterActivity reg = register(R.id.goSend);
		click(reg, R.id.goSend);
		sendText(reg, phone);
		return reg;
	}

	@Test
	public void registerOnlineFinishesWhenTheTextArrives() {
		String phone = phone();
		RegisterActivity reg = textSent(phone);
		// Five seconds of looper time let the screen's check for the text run, and by then the
		// backend has received the text.
		idle(5000);
		waitFor(reg::isFinishing);
		assertEquals(backend().state.byPhone(phone).uid, pref("uid"));
		assertEquals(ExplainActivity.class.getName(), next(reg).getComponent().getClassName());
	}

	@Test
	public void registerOnlineDropsAnAnswerThatComesAfterTheFormLeft() {
		RegisterActivity reg = textSent(phone());
		// Flags the reply to userRegByMoResult. The check starts inside the block but is answered
		// only after the switch to the code form, and that late answer must not finish the screen.
		AtomicBoolean polled = answered("userRegByMoResult");
		synchronized (backend()) {
			idle(5000);
			reg.changeToSMSRegist();
			idle(0);
		}
		waitFor(polled::get);
		assertFalse(reg.isFinishing());
	}

	@Test
	public void registerOnlineWithoutATextSwitchesToTheCodeForm() {
		phoneDevice("g" + phone());
		RegisterActivity reg = register(R.id.goSend);
		click(reg, R.id.goSend);
		// No text reaches the backend because the SMS app simply returns. After 60 s a retry
		// dialog appears, and its sure button switches to the code form.
		shadowOf(reg).receiveResult(started(reg), Activity.RESULT_OK, null);
		idle(60000);
		CustomDialog retry = dialog();
		assertEquals(reg.getString(R.string.reRegisterMessage), text(retry, R.id.dialogContext));
		retry.findViewById(R.id.dialogSureBtn).performClick();
		waitFor(() -> reg.findViewById(R.id.code) != null);
	}

	@Test
	public void resetPasswordByTextGivesANewPasswordForLogin() {
		String phone = phone();
		newUser(phone, "abc123");
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent());
		// An unregistered phone comes first: the reset fails with processFailure and the second
		// page stays shown.
		type(reset, R.id.phoneNum, phone());
		click(reset, R.id.goSend);
		waitFor(() -> reset.getString(R.string.processFailure).equals(toast()));
		assertTrue(reset.findViewById(R.id.secondPage).isShown());
		type(reset, R.id.phoneNum, phone);
		// network(null) removes the connection and returns the previous one, so this tap only
		// keeps the page in place; the connection is then restored.
		NetworkInfo on = network(null);
		click(reset, R.id.goSend);
		assertTrue(reset.findViewById(R.id.secondPage).isShown());
		network(on);
		click(reset, R.id.goSend);
		sendText(reset, phone);
		idle(5000);
		CustomDialog done = dialog();
		assertEquals("密码重置成功", text(done, R.id.dialogTitle));
		assertTrue(done.findViewById(R.id.dialogTitle).isShown());
		String msg = text(done, R.id.dialogContext);
		// The new password is the six digits after the six-character prefix 你的新密码是, hence
		// substring(6, 12).
		assertTrue(msg, msg.matches("你的新密码是\\d{6}，.*"));

		LoginActivity old = login(phone, "abc123");
		waitFor(() -> old.getString(R.string.loginFailure).equals(toast()));
		LoginActivity now = login(phone, msg.substring(6, 12));
		waitFor(now::isFinishing);
		assertEquals(backend().state.byPhone(phone).uid, pref("uid"));
	}

	@Test
	public void completeTheProfileWithAvatarAndBaby() throws Exception {
		State.User u = login();
		SetUserInfoActivity set = start(SetUserInfoActivity.class, new Intent());

		// Picker item 1 opens the gallery, and the Uri of the returned picture is passed on to a
		// crop intent.
		set.changeIcon(null);
		pick(1);
		File picture = picture(new File(context().getCacheDir(), "picture.png").getPath());
		shadowOf(set).receiveResult(next(set), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = next(set);
		assertEquals(Uri.fromFile(picture), crop.getData());
		// The first crop result carries no bitmap; the second carries a 400 by 300 bitmap, the
		// image that ends up as the .png avatar.
		shadowOf(set).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("return-data", false));
		shadowOf(set).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

		fillProfile(set, "小明");
		LocalDate today = LocalDate.now();
		// The birthday label is year-month-day without zero padding, so month 3 and day 5 show as
		// -3-5.
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), text(set, R.id.setBabyAge));
		click(set, R.id.rightImg);
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		CustomDialog done = dialog();
		assertEquals("操作成功", text(done, R.id.dialogTitle));
		assertTrue(done.findViewById(R.id.dialogTitle).isShown());
		// The dialog names a 50-point reward, and the user ends with 150 points.
		assertEquals("完成任务“完善个人资料”，获得50积分！", text(done, R.id.dialogContext));
		done.findViewById(R.id.dialogSureBtn).performClick();
		assertTrue(set.isFinishing());

		assertEquals("小明妈妈 1 广东 广州 天河区", u.nickname + " " + u.part + " " + u.province + " " + u.city + " " + u.area);
		assertEquals("小明 " + text(set, R.id.setBabyAge) + " 1", u.kid.kidName + " " + u.kid.kidAge + " " + u.kid.kidGender);
		assertTrue(u.headIcon.endsWith(".png"));
		assertEquals(150, u.pt);
	}
}
