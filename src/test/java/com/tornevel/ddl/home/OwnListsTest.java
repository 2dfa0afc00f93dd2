/*
 * Seeds one vote, one application, one photo and one track clue for the logged-in user. It then
 * checks the four counters of the personal centre and the list screen each counter's frame opens.
 * Every list is expected to hold exactly one row, and open() relies on that when it waits.
 */
package com.tornevel.ddl.home;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.HomeActivity;
import com.tornevel.ddl.activity.home.HomeApplyActivity;
import com.tornevel.ddl.activity.home.HomePhotoActivity;
import com.tornevel.ddl.activity.home.HomeTrackActivity;
import com.tornevel.ddl.activity.home.HomeVoteActivity;
import com.tornevel.ddl.stub.EventEndpoints;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.stub.TrackEndpoints;

import org.junit.Test;

public class OwnListsTest extends AppTest {

	/** The rows of the list with the given id, without header and footer; null before it has data. */
	private static ListAdapter rows(Activity a, int id) {
		// adapter() returns the rows without the list's header and footer views, or null while no
		// data has been set.
		return adapter(a.findViewById(id));
	}

	private static String firstRow(Activity a, int listId, int textId) {
		// A null parent is passed to getView; only the inflated row's text is read.
		return text(rows(a, listId).getView(0, null, null), textId);
	}

	/** Opens the list the frame of the personal centre leads to, and waits for its one row. */
	private static <T extends Activity> T open(HomeActivity home, int frame, Class<T> type, int listId) {
		click(home, frame);
		T list = start(type, next(home));
		// Both conditions are needed: the adapter may be null before the reply, and the wait ends
		// on exactly the one seeded row.
		waitFor(() -> rows(list, listId) != null && rows(list, listId).getCount() == 1);
		return list;
	}

	@Test
	public void theCountsAndListsShowWhatTheUserDid() {
		State.User u = login();
		synchronized (backend()) {
			// The vote is recorded as the user's choice "1011", and that choice's count goes up by
			// one so the tally agrees with it.
			EventEndpoints.Event vote = event("101");
			vote.votes.put(u.uid, "1011");
			vote.chooseItems.get(0).num++;
			event("105").applicants.add(u.uid);
			// The photo's id is built from the uid so that it is unique per user, and it is given
			// a fixed 64 by 64 size.
			EventEndpoints.Pic pic = new EventEndpoints.Pic();
			pic.id = "p" + u.uid;
			pic.uid = u.uid;
			pic.file = "photo1.png";
			pic.width = pic.height = 64;
			event("103").pics.add(pic);
			TrackEndpoints.Clue clue = new TrackEndpoints.Clue();
			clue.uid = u.uid;
			clue.desc = "公园里的小松鼠";
			clue.createTime = System.currentTimeMillis();
			backend().track.clues().add(clue);
		}
		HomeActivity home = start(HomeActivity.class, new Intent());
		waitFor(() -> text(home, R.id.nickName).length() > 3);
		// Each counter is expected to read 1, one for each record seeded above.
		assertEquals("1 1 1 1", text(home, R.id.voteNum) + " " + text(home, R.id.photoNum) + " " + text(home, R.id.applyNum)
				+ " " + text(home, R.id.trackNum));

		HomeVoteActivity votes = open(home, R.id.voteFrame, HomeVoteActivity.class, R.id.listViewAllEvent);
		assertEquals("宝宝最爱的周末活动", firstRow(votes, R.id.listViewAllEvent, R.id.title));
		HomeApplyActivity applies = open(home, R.id.applyFrame, HomeApplyActivity.class, R.id.listViewAllEvent);
		assertEquals("小小主持人选拔", firstRow(applies, R.id.listViewAllEvent, R.id.title));
		HomePhotoActivity photos = open(home, R.id.photoFrame, HomePhotoActivity.class, R.id.listView);
		// a refresh empties the rows at once, before its page comes
		photos.onRefresh();
		ListView list = photos.findViewById(R.id.listView);
		// Right after onRefresh, the list's count is only its header and footer views, so no data
		// rows remain.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
		HomeTrackActivity clues = open(home, R.id.trackFrame, HomeTrackActivity.class, R.id.listView);
		assertEquals("公园里的小松鼠", firstRow(clues, R.id.listView, R.id.intro));
	}
}
