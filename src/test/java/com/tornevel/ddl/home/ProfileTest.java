/*
 * Exercises editing the profile and the family data. It starts the personal centre, follows the
 * intents it starts, and answers pickers and for-result activities by hand through Robolectric
 * shadows. A save reaches the backend asynchronously, so the tests wait on the user's backend
 * record before checking the screens. refusedThenBack swaps the stored uid to make one save fail,
 * then puts it back.
 */
package com.tornevel.ddl.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.home.EditChildActivity;
import com.tornevel.ddl.activity.home.EditUserInfoActivity;
import com.tornevel.ddl.activity.home.FamilyActivity;
import com.tornevel.ddl.activity.home.HomeActivity;
import com.tornevel.ddl.activity.home.PersonalActivity;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {

	/**
	 * Returns the home screen only after the profile has loaded, so later clicks act on real data.
	 */
	private static HomeActivity home() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		waitFor(() -> text(home, R.id.nickName).length() > 3);
		return home;
	}

	/** Hands the result the started activity set back to the one that started it. */
	private static void returnTo(Activity from, Activity to) {
		ShadowActivity s = shadowOf(from);
		// Takes the intent the receiving activity is still waiting on and hands it the result code
		// and intent the finished activity set.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, s.getResultCode(), s.getResultIntent());
	}

	/** What the date picker answers. */
	private static void birthday(EditChildActivity child, String date) {
		click(child, R.id.baby_birthday_edit);
		// Request code 102 with a "selectDate" extra is the answer the edit screen expects from
		// its date picker.
		shadowOf(child).receiveResult(shadowOf(child).getNextStartedActivityForResult().intent, 102,
				new Intent().putExtra("selectDate", date));
	}

	@Test
	public void personalDataEditsNicknameRoleAndCity() {
		State.User u = login();
		HomeActivity home = home();
		click(home, R.id.personalFrame);
		PersonalActivity personal = start(PersonalActivity.class, next(home));
		click(personal, R.id.editBtn);
		// An empty nickname on save is expected to raise the nickname prompt toast instead of
		// sending a request.
		type(personal, R.id.username, "");
		click(personal, R.id.editBtn);
		assertEquals("请输入昵称", toast());
		type(personal, R.id.username, "豆豆爸");
		click(personal, R.id.role);
		// Role choice 1 is expected to be stored as part "2".
		pick(1);
		click(personal, R.id.city);
		// Three indexes pick province, city and district in turn.
		pick(2, 0, 1);
		assertEquals("广东 广州 天河区", text(personal, R.id.city));
		click(personal, R.id.editBtn);
		waitFor(() -> "豆豆爸".equals(u.nickname));
		// The saved city comes back split into province, city and area fields.
		assertEquals("2", u.part);
		assertEquals("广东/广州/天河区", u.province + "/" + u.city + "/" + u.area);
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		assertTrue(personal.isFinishing());

		// Started with an empty intent, this screen still saves. A two-level pick is expected to
		// give the city "北京".
		PersonalActivity bare = start(PersonalActivity.class, new Intent());
		click(bare, R.id.editBtn);
		type(bare, R.id.username, "豆豆");
		click(bare, R.id.city);
		pick(0, 2);
		click(bare, R.id.editBtn);
		waitFor(() -> "豆豆 北京".equals(u.nickname + " " + u.city));
	}

	/** Saves as a user the stand-in doesn't know, which it refuses, then leaves: the returned user is unchanged. */
	private static UserBean refusedThenBack(Activity edit, String uid) {
		// The backend refuses uid "0", so the save fails with the registerFailure toast.
		SharedPreferenceHelper.saveSharedPreferences("uid", "0");
		click(edit, R.id.rightImg);
		waitFor(() -> edit.getString(R.string.registerFailure).equals(toast()));
		// The real uid is put back before leaving, so the next save in the test goes to the
		// logged-in user.
		SharedPreferenceHelper.saveSharedPreferences("uid", uid);
		((BaseActivity) edit).back();
		// The result intent carries the user the screen returns on back. After a refused save it
		// must not hold the new values.
		return (UserBean) shadowOf(edit).getResultIntent().getSerializableExtra("user");
	}

	@Test
	public void familyEditsParentAndChildAndShowsThem() {
		State.User u = login();
		HomeActivity home = home();
		ListView menu = home.findViewById(R.id.listView);
		menu.getAdapter().getView(0, null, menu).performClick();
		FamilyActivity family = start(FamilyActivity.class, next(home));
		// The children entry stays hidden until the parent's data has been saved.
		assertEquals(View.GONE, family.findViewById(R.id.children).getVisibility());

		click(family, R.id.parentFrame);
		EditUserInfoActivity edit = start(EditUserInfoActivity.class, shadowOf(family).peekNextStartedActivityForResult().intent);
		EditText name = edit.findViewById(R.id.username);
		name.setText("豆豆 妈!");
		click(edit, R.id.rightImg);
		// A space and "!" are outside the allowed characters, so the name field gets an error
		// instead of being sent.
		assertEquals("用户名只能使用15个以内的字母、数字、汉字、下划线！", name.getError().toString());
		name.setText("豆豆妈");
		click(edit, R.id.role);
		pick(0);
		click(edit, R.id.city);
		pick(2, 0);
		// Cancelling after two levels leaves the city incomplete; idle(0) lets the dismissal run
		// before the next save.
		ShadowDialog.getLatestDialog().cancel();
		idle(0);
		click(edit, R.id.rightImg);
		assertEquals(edit.getString(R.string.home_no_select_city_tip), toast());
		click(edit, R.id.city);
		pick(0, 2);
		// The refused save must leave the returned nickname unchanged.
		assertNotEquals("豆豆妈", refusedThenBack(edit, u.uid).nickName);
		click(edit, R.id.rightImg);
		waitFor(() -> "北京/北京/朝阳区".equals(u.province + "/" + u.city + "/" + u.area));
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		returnTo(edit, family);
		// Role choice 0 is expected to show as "妈妈".
		assertEquals("妈妈", text(family, R.id.parent));
		assertEquals(View.VISIBLE, family.findViewById(R.id.children).getVisibility());

		click(family, R.id.children);
		EditChildActivity child = start(EditChildActivity.class, shadowOf(family).peekNextStartedActivityForResult().intent);
		type(child, R.id.baby_name_edit, "豆豆");
		// A future birthday is rejected on save with the birthday prompt, and no kid record
		// reaches the backend.
		birthday(child, "2099-1-1");
		click(child, R.id.baby_six_edit);
		pick(1);
		click(child, R.id.rightImg);
		assertEquals("请选择宝宝生日", toast());
		assertNull(u.kid);
		birthday(child, "2015-6-1");
		// After a refused save the returned user's child has no name.
		assertNull(refusedThenBack(child, u.uid).child.childName);
		click(child, R.id.rightImg);
		waitFor(() -> child.getString(R.string.submit_success).equals(toast()));
		// Sex choice 1 is stored as kidGender "2", which the family screen shows as "女孩".
		assertEquals("豆豆/2015-6-1/2", u.kid.kidName + "/" + u.kid.kidAge + "/" + u.kid.kidGender);
		returnTo(child, family);
		assertEquals("豆豆", text(family, R.id.childName));
		assertEquals("2015-6-1", text(family, R.id.birthday));
		assertEquals("女孩", text(family, R.id.sex));
	}
}
