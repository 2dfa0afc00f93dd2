/*
 * Checks the two ranking screens and the lottery page for a logged-in user. The subject ranking,
 * opened from the difficulty screen's right button, and the overall ranking, opened from the hub's
 * all-ranking button, each start RankingActivity from the intent their source screen fired. Both
 * then run the same assertRanking checks. The lottery page is checked by the URL its WebView
 * loaded.
 */
package com.tornevel.ddl.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.DifficultyLevelActivity;
import com.tornevel.ddl.activity.participation.LotteryActivity;
import com.tornevel.ddl.activity.participation.ParticipationActivivty;
import com.tornevel.ddl.activity.participation.RankingActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.model.participation.RankingUserInfoBean;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.Utils;

import org.junit.Test;

public class RankingLotteryTest extends QuizBase {

	/** The ranking's first page: ranks follow credit, the first has the gold medal, and "my rank" is the user's row. */
	static void assertRanking(RankingActivity a, State.User u) {
		ListView list = a.findViewById(R.id.listview);
		ListAdapter rows = adapter(list);
		// The rows arrive asynchronously, so the checks wait until the adapter holds at least one.
		waitFor(() -> rows.getCount() > 0);
		int mine = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			RankingUserInfoBean row = (RankingUserInfoBean) rows.getItem(i);
			assertEquals(i + 1, row.rankNum);
			// Credit may tie but never rises down the list: 1000000, 500, 500 passes and 500, 600
			// fails. The i == 0 test short-circuits, so no item before the first is read.
			assertTrue(i == 0 || row.credit <= ((RankingUserInfoBean) rows.getItem(i - 1)).credit);
			if (row.uid.equals(u.uid))
				mine = row.rankNum;
		}
		// A rank of 0 here means the user's row was not on the page.
		assertTrue(mine > 0);
		assertEquals(String.valueOf(mine), text(a, R.id.myRanking));
		View first = rows.getView(0, null, list);
		assertEquals(R.drawable.icon_medal1, image((ImageView) first.findViewById(R.id.medal)));
		assertEquals(View.GONE, first.findViewById(R.id.orderNumber).getVisibility());
		// a row taken over by a user without an avatar drops the one it showed
		int withIcon = 0;
		// Finds the first row with an avatar. The null check below expects the user's own row to
		// have none, so the two positions differ.
		while (((RankingUserInfoBean) rows.getItem(withIcon)).headIcon.isEmpty())
			withIcon++;
		View row = rows.getView(withIcon, null, list);
		ImageView avatar = row.findViewById(R.id.img);
		waitFor(() -> avatar.getDrawable() != null);
		// Rebinds the avatar row's view to the user's row, as list recycling would.
		rows.getView(mine - 1, row, list);
		assertNull(avatar.getDrawable());
	}

	@Test
	public void theRankingsListUsersByCreditWithMedalsAndTheUsersOwnRank() {
		State.User u = login();
		// The nickname changes under the backend's monitor, so it cannot interleave with backend
		// code that locks the same object.
		synchronized (backend()) {
			u.nickname = "答题小能手";
		}
		// the top credit puts the user on the first page, whoever else has played
		backend().quiz.credit(u.uid, "2", 1000000);
		DifficultyLevelActivity levels = start(DifficultyLevelActivity.class, new Intent().putExtra("id", "2").putExtra("name", "音乐"));
		click(levels, R.id.rightImg);
		RankingActivity rank = start(RankingActivity.class, next(levels));
		// The title is the name extra followed by 排行榜.
		assertEquals("音乐排行榜", text(rank, R.id.titleTv));
		assertRanking(rank, u);

		ParticipationActivivty hub = start(ParticipationActivivty.class, new Intent().putExtra("index", 1));
		click(hub, R.id.allRanking);
		RankingActivity all = start(RankingActivity.class, next(hub));
		assertEquals("总排行榜", text(all, R.id.titleTv));
		assertRanking(all, u);
	}

	@Test
	public void theLotteryPageOpensWithTheUser() {
		State.User u = login();
		// Fails if LotteryActivity is not declared in the manifest.
		assertNotNull(context().getPackageManager().resolveActivity(new Intent(context(), LotteryActivity.class), 0));
		LotteryActivity lottery = start(LotteryActivity.class, new Intent());
		assertEquals(Utils.initSystemInfo(lottery).lotteryURL + "?uid=" + u.uid + "&vsn=" + Constant.vsn + "&ctype=1",
				shadowOf((WebView) lottery.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("抽奖", text(lottery, R.id.titleTv));
	}
}
