package com.tornevel.ddl.home;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.HomeActivity;
import com.tornevel.ddl.activity.home.HomeApplyActivity;
import com.tornevel.ddl.activity.home.HomePhotoActivity;
import com.tornevel.ddl.activity.home.HomeTrackActivity;
import com.tornevel.ddl.activity.home.HomeVoteActivity;
import com.tornevel.ddl.activity.home.MyLearningActivity;
import com.tornevel.ddl.activity.learning.LearningTimeActivity;
import com.tornevel.ddl.stub.EventEndpoints;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.stub.TrackEndpoints;

import org.junit.Test;

public class OwnListsTest extends AppTest {

	/** The rows of the list with the given id, without header and footer; -1 before it has data. */
	private static ListAdapter rows(Activity a, int id) {
		ListAdapter adapter = ((ListView) a.findViewById(id)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String rowTitle(Activity a, int listId) {
		return ((TextView) rows(a, listId).getView(0, null, null).findViewById(R.id.title)).getText().toString();
	}

	/** Opens the list the frame of the personal centre leads to, and waits for its one row. */
	private static <T extends Activity> T open(HomeActivity home, int frame, Class<T> type, int listId) {
		click(home, frame);
		T list = start(type, next(home));
		waitFor(() -> rows(list, listId) != null && rows(list, listId).getCount() == 1);
		return list;
	}

	@Test
	public void theCountsAndListsShowWhatTheUserDid() {
		State.User u = login();
		synchronized (backend()) {
			EventEndpoints.Event vote = backend().events.byId.get("101");
			vote.votes.put(u.uid, "1011");
			vote.chooseItems.get(0).num++;
			backend().events.byId.get("105").applicants.add(u.uid);
			EventEndpoints.Pic pic = new EventEndpoints.Pic();
			pic.id = "p" + u.uid;
			pic.uid = u.uid;
			pic.file = "photo1.png";
			pic.width = pic.height = 64;
			backend().events.byId.get("103").pics.add(pic);
			TrackEndpoints.Clue clue = new TrackEndpoints.Clue();
			clue.uid = u.uid;
			clue.desc = "公园里的小松鼠";
			clue.createTime = System.currentTimeMillis();
			TrackEndpoints.clues(backend()).add(clue);
		}
		HomeActivity home = start(HomeActivity.class, new Intent());
		waitFor(() -> text(home, R.id.nickName).length() > 3);
		assertEquals("1 1 1 1", text(home, R.id.voteNum) + " " + text(home, R.id.photoNum) + " " + text(home, R.id.applyNum)
				+ " " + text(home, R.id.trackNum));

		HomeVoteActivity votes = open(home, R.id.voteFrame, HomeVoteActivity.class, R.id.listViewAllEvent);
		assertEquals("宝宝最爱的周末活动", rowTitle(votes, R.id.listViewAllEvent));
		HomeApplyActivity applies = open(home, R.id.applyFrame, HomeApplyActivity.class, R.id.listViewAllEvent);
		assertEquals("小小主持人选拔", rowTitle(applies, R.id.listViewAllEvent));
		open(home, R.id.photoFrame, HomePhotoActivity.class, R.id.listView);
		HomeTrackActivity clues = open(home, R.id.trackFrame, HomeTrackActivity.class, R.id.listView);
		assertEquals("公园里的小松鼠", ((TextView) rows(clues, R.id.listView).getView(0, null, null).findViewById(R.id.intro)).getText().toString());

		MyLearningActivity learning = start(MyLearningActivity.class, new Intent());
		learning.jumpLearningTimeActivity(null);
		assertEquals(LearningTimeActivity.class.getName(), next(learning).getComponent().getClassName());
	}
}
