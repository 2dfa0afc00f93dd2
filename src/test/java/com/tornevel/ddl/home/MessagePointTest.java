/*
 * Covers the message list, the read mark and badge, the points screen, and HomeJson's parsing of
 * user and message replies. The activity tests seed the logged-in user's backend record, wait for
 * the adapters to load, and read rows through getView with a null convertView. The parser tests
 * feed literal JSON, so they need no backend.
 */
package com.tornevel.ddl.home;

import static com.tornevel.ddl.home.HomeTest.message;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.HomeActivity;
import com.tornevel.ddl.activity.home.MessageListActivity;
import com.tornevel.ddl.activity.home.OrderDetailActivity;
import com.tornevel.ddl.activity.home.PointActivity;
import com.tornevel.ddl.json.HomeJson;
import com.tornevel.ddl.model.Message;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.stub.State;

import org.junit.Test;

import java.util.ArrayList;

public class MessagePointTest extends AppTest {

	/**
	 * Inflates a fresh row view for the position and reads one TextView from it.
	 */
	private static String rowText(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void openingAnUnreadMessageMarksItReadAndTheBadgeDrops() {
		State.User u = login();
		// Message "7" is unread and message "8" is read, so only row 0 is expected to show the
		// read mark.
		State.Message unread = message(u, "7", 0);
		message(u, "8", 1);
		MessageListActivity list = start(MessageListActivity.class, new Intent());
		ListView lv = list.findViewById(R.id.listView);
		// The adapter is set only when the reply arrives, so a null adapter means the list has not
		// loaded yet.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("标题7", rowText(lv, 0, R.id.title));
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.readMark).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.readMark).getVisibility());

		// Opening the unread message starts the detail screen, and the backend record is expected
		// to flip to read, which the wait watches.
		lv.getAdapter().getView(0, null, lv).performClick();
		OrderDetailActivity detail = start(OrderDetailActivity.class, next(list));
		assertEquals("内容7", text(detail, R.id.content));
		waitFor(() -> unread.readFlag == 1);

		HomeActivity home = start(HomeActivity.class, new Intent());
		// The test takes a nickname longer than three characters as the sign that the profile has
		// arrived.
		waitFor(() -> text(home, R.id.nickName).length() > 3);
		ListView menu = home.findViewById(R.id.listView);
		// With no unread messages left, the badge on menu row 3 is hidden.
		assertEquals(View.GONE, menu.getAdapter().getView(3, null, menu).findViewById(R.id.msgNum).getVisibility());
	}

	@Test
	public void pointsShowBalanceEarnedAndSpent() {
		State.User u = login();
		synchronized (backend()) {
			// Traced from the expected rows: a user starts at 100 points, the award makes 120
			// earned, and taking 50 off the balance leaves 70 current and 50 spent.
			backend().state.award(u, 20);
			u.pt -= 50;
		}
		PointActivity points = start(PointActivity.class, new Intent());
		ListView lv = points.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("现有点宝×70", rowText(lv, 0, R.id.label) + rowText(lv, 0, R.id.coin));
		assertEquals("获得的点宝×120", rowText(lv, 1, R.id.label) + rowText(lv, 1, R.id.coin));
		assertEquals("已用点宝×50", rowText(lv, 2, R.id.label) + rowText(lv, 2, R.id.coin));
	}

	@Test
	public void homeJsonReadsTheUserAndItsFailures() {
		HomeJson json = new HomeJson();
		// The counts come from keys in mixed styles: activity_type_2_num becomes voteNum,
		// activityType1Num becomes photoNum, activity_type_4_num becomes applyNum and clueNum
		// becomes trackNum.
		UserBean u = json.jsonUserInfo("{\"success\":true,\"nickname\":\"\",\"username\":\"13900000000\",\"part\":\"0\","
				+ "\"pt\":5,\"ptValue\":9,\"activity_type_2_num\":1,\"activityType1Num\":2,\"activity_type_4_num\":3,\"clueNum\":4,"
				+ "\"receivedName\":\"王\",\"children\":[{\"kidName\":\"豆豆\",\"kidAge\":\"2015-6-1\",\"kidGender\":\"2\"},{}]}");
		assertEquals("13900000000", u.phone);
		// A part value of "0" is expected to give role 3.
		assertEquals(3, u.role);
		assertEquals("5/9", u.point + "/" + u.pointValue);
		assertEquals("1 2 3 4", u.voteNum + " " + u.photoNum + " " + u.applyNum + " " + u.trackNum);
		assertEquals("王", u.receivedName);
		// Only the first child object is read; the empty second object does not replace it.
		assertEquals("豆豆 2015-6-1 2", u.child.childName + " " + u.child.birthday + " " + u.child.sex);
		// An empty part makes the parser return null even when success is true.
		assertNull(json.jsonUserInfo("{\"success\":true,\"part\":\"\"}"));
		// On failure the parser returns null and keeps the reply's msg in errorMsg.
		assertNull(json.jsonUserInfo("{\"success\":false,\"msg\":\"用户不存在\"}"));
		assertEquals("用户不存在", json.errorMsg);
	}

	@Test
	public void homeJsonReadsMessagesWithReadMarksAndTimes() {
		HomeJson json = new HomeJson();
		ArrayList<Message> list = json.jsonMessage("{\"success\":true,\"messages\":[{\"id\":\"1\",\"title\":\"t\",\"message\":\"m\","
				+ "\"createTime\":1700000000000,\"readFlag\":1},{\"id\":\"2\",\"createTime\":" + System.currentTimeMillis() + "}]}");
		// A readFlag of 1 gives isread true; message 2 has no readFlag and reads as unread.
		assertEquals("1 t m true", list.get(0).mid + " " + list.get(0).title + " " + list.get(0).content + " " + list.get(0).isread);
		// An old createTime is formatted as month and day, and one from now as hours and minutes.
		assertTrue(list.get(0).time.matches("\\d\\d月\\d\\d日"));
		assertFalse(list.get(1).isread);
		assertTrue(list.get(1).time.matches("\\d\\d:\\d\\d"));
		assertNull(json.jsonMessage("{\"success\":false,\"msg\":\"x\"}"));
	}
}
