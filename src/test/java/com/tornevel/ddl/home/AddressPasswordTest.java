/*
 * Tests of the address form and the password change, both reached from the logged-in user's
 * screens. The address form is opened from the home menu once the nickname has loaded. Each
 * invalid field must show its own error in turn, and a confirmed save must come back filled in on
 * a new visit. The password test checks the length rule and a wrong old password. It then logs out
 * by clearing uid and shows that only the new password logs in.
 */
package com.tornevel.ddl.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.AddressActivity;
import com.tornevel.ddl.activity.home.ChangePasswordActivity;
import com.tornevel.ddl.activity.home.HomeActivity;
import com.tornevel.ddl.activity.home.PersonalActivity;
import com.tornevel.ddl.activity.login.LoginActivity;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Test;

public class AddressPasswordTest extends AppTest {

	private static AddressActivity address() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		waitFor(() -> text(home, R.id.nickName).length() > 3);
		ListView menu = home.findViewById(R.id.listView);
		// Row 5, the sixth menu row, is built from the adapter and clicked directly.
		menu.getAdapter().getView(5, null, menu).performClick();
		return start(AddressActivity.class, next(home));
	}

	@Test
	public void addressIsCheckedConfirmedSavedAndReturnedByGetUserInfo() {
		login();
		AddressActivity a = address();
		// The first save fails on the name, which contains a space. Each fix below moves the error
		// to the next field in order, so the checks stop at the first bad field.
		type(a, R.id.receiving_contacts_edit, "王 小明");
		type(a, R.id.receiving_address_edit, "");
		type(a, R.id.receiving_zipcode_edit, "012345");
		type(a, R.id.receiving_phone_edit, "12012345678");
		click(a, R.id.rightImg);
		assertEquals("收件人姓名只能使用10个以内的中文、字母、数字！", error(a, R.id.receiving_contacts_edit));
		type(a, R.id.receiving_contacts_edit, "王小明");
		click(a, R.id.rightImg);
		assertEquals("请填写收件地址", error(a, R.id.receiving_address_edit));
		type(a, R.id.receiving_address_edit, "北京市朝阳区幸福路1号");
		click(a, R.id.rightImg);
		assertEquals("请填写正确的邮编！", error(a, R.id.receiving_zipcode_edit));
		type(a, R.id.receiving_zipcode_edit, "100020");
		click(a, R.id.rightImg);
		assertEquals("请填写正确的手机号！", error(a, R.id.receiving_phone_edit));
		type(a, R.id.receiving_phone_edit, "13912345678");
		click(a, R.id.rightImg);
		// The save asks for confirmation in a CustomDialog. The toast is checked only after the
		// backend's answer has finished the activity.
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		waitFor(a::isFinishing);
		assertEquals("收货地址已保存", toast());

		AddressActivity again = address();
		assertEquals("王小明", text(again, R.id.receiving_contacts_edit));
		assertEquals("北京市朝阳区幸福路1号", text(again, R.id.receiving_address_edit));
		assertEquals("100020", text(again, R.id.receiving_zipcode_edit));
		assertEquals("13912345678", text(again, R.id.receiving_phone_edit));
	}

	@Test
	public void passwordChangesOnlyWithTheOldOneAndThenOnlyTheNewOneLogsIn() {
		State.User u = login();
		PersonalActivity personal = start(PersonalActivity.class, new Intent());
		personal.modifyClick(null);
		ChangePasswordActivity c = start(ChangePasswordActivity.class, next(personal));
		// Five characters fail the local rule before any request is sent.
		type(c, R.id.oldPassword, "abc12");
		click(c, R.id.dialogSureBtn);
		assertEquals("密码为6到12位的数字或字母", error(c, R.id.oldPassword));
		type(c, R.id.oldPassword, "wrong1");
		type(c, R.id.newPassword, "new456");
		click(c, R.id.dialogSureBtn);
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		// A wrong old password of valid length passes the local check and the confirmation, and is
		// then refused by the backend; the screen stays open.
		waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(c.isFinishing());
		type(c, R.id.oldPassword, "abc123");
		click(c, R.id.dialogSureBtn);
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		waitFor(c::isFinishing);
		assertEquals("密码修改成功", toast());

		// Clearing uid logs the user out. The old password must now fail, and the new one must set
		// the same uid again.
		SharedPreferenceHelper.saveSharedPreferences("uid", null);
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.phoneNum, u.phone);
		type(login, R.id.password, "abc123");
		click(login, R.id.login);
		waitFor(() -> "登录失败，请检查手机号和密码".equals(toast()));
		type(login, R.id.password, "new456");
		click(login, R.id.login);
		waitFor(() -> u.uid.equals(SharedPreferenceHelper.getUID()));
	}
}
