/*
 * For each event screen, logs in, opens it, waits for the title and presses the share button. Each
 * time it checks the success toast and the target URL and image left on the shared
 * UMSocialService. Screens flagged true must also make the backend record a commonlog for this
 * user with a controlId built from the event id.
 */
package com.tornevel.ddl.participation;

import static org.junit.Assert.*;

import android.app.Activity;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.ApplyActivity;
import com.tornevel.ddl.activity.participation.OnlineActivity;
import com.tornevel.ddl.activity.participation.PicVoteActivity;
import com.tornevel.ddl.activity.participation.VoteActivity;
import com.tornevel.ddl.stub.State;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

public class EventShareTest extends EventScreens {

	@Test
	public void theShareButtonSharesTheEventAndLogsIt() {
		State.User u = login();
		String files = systemInfo().shareURL;
		UMSocialService share = UMServiceFactory.getUMSocialService("com.tornevel.ddl.share");
		// the photo contest's share logs no share of its own
		Object[][] screens = { { ApplyActivity.class, "104", true }, { VoteActivity.class, "101", true },
				{ PicVoteActivity.class, "102", true }, { OnlineActivity.class, "103", false } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<? extends Activity>) screen[0], (String) screen[1]);
			// Share is pressed only after the event's details have arrived, which the loaded title
			// shows.
			waitFor(() -> text(a, R.id.event_title_tv).equals(event((String) screen[1]).activityTitle));
			click(a, R.id.rightImg);
			assertEquals("分享成功", toast());
			// For event 104 the expected target is the system info's shareURL followed by
			// "activity.html?activityId=104".
			assertEquals(files + "activity.html?activityId=" + screen[1], share.targetUrl);
			// The image is expected as the backend's file URL for the event's activityPic.
			assertEquals(backend().fileUrl(event((String) screen[1]).activityPic), share.image);
			// For event 101, for example, the expected controlId is "ddl12hd-101-fx".
			String log = "ddl12hd-" + screen[1] + "-fx";
			// The log is written through a request of its own, so it is polled for rather than
			// checked at once.
			if ((boolean) screen[2])
				waitFor(() -> backend().commonlogs().stream().anyMatch(l -> u.uid.equals(l.get("uid")) && log.equals(l.get("controlId"))));
		}
	}
}
