package com.tornevel.ddl.participation;

import static org.junit.Assert.*;

import android.app.Activity;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.ApplyActivity;
import com.tornevel.ddl.activity.participation.OnlineActivity;
import com.tornevel.ddl.activity.participation.PicVoteActivity;
import com.tornevel.ddl.activity.participation.VoteActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import org.junit.Test;

public class ShareTest extends EventScreens {

	@Test
	public void theShareButtonSharesTheEvent() {
		Object[][] screens = { { ApplyActivity.class, "104" }, { VoteActivity.class, "101" }, { PicVoteActivity.class, "102" },
				{ OnlineActivity.class, "103" } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<? extends Activity>) screen[0], (String) screen[1]);
			waitFor(() -> text(a, R.id.event_title_tv).equals(event((String) screen[1]).activityTitle));
			click(a, R.id.rightImg);
			assertEquals("分享成功", toast());
			SocializeEntity[] shared = new SocializeEntity[1];
			UMServiceFactory.getUMSocialService("com.tornevel.ddl.share").postShare(a, SHARE_MEDIA.WEIXIN, new SnsPostListener() {
				public void onStart() {
				}

				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					shared[0] = entity;
				}
			});
			assertEquals(event((String) screen[1]).activityTitle, shared[0].title);
			assertTrue(shared[0].targetUrl.endsWith("activity.html?activityId=" + screen[1]));
			assertEquals(backend().fileUrl(event((String) screen[1]).activityPic), shared[0].imageUrl);
		}
	}
}
