/*
 * Tests of the baby contest, reached through the main screen's first ad. They cover the about
 * tab's four links and the making-of pictures. They cover the application, which posts a name and
 * a camera photo and then replaces the form with a notice. They also cover voting: the first vote
 * adds one to the count and earns points, and any further vote is refused. Results are checked
 * both on screen and in what the stub backend recorded for events 301 and 302: the submitted
 * forms, the uploaded bytes and the votes.
 */
package com.tornevel.ddl.art;

import static com.tornevel.ddl.art.ArtTest.inTab;
import static com.tornevel.ddl.art.ArtTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.MainActivity;
import com.tornevel.ddl.activity.beautifulbaby.BeautifulBabyActivity;
import com.tornevel.ddl.activity.beautifulbaby.BeautifulBabyInfoActivity;
import com.tornevel.ddl.activity.beautifulbaby.VoteDetailActivtiy;
import com.tornevel.ddl.activity.common.PhotoActivity;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.view.common.XListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** J37 the baby contest, opened from its ad on the main screen. */
public class BeautifulBabyTest extends AppTest {

	private static BeautifulBabyActivity open() {
		MainActivity main = start(MainActivity.class, new Intent());
		// Waiting for the announcement, as StartTest does, lets the main screen's data arrive
		// before the first ad is clicked.
		waitFor(() -> text(main, R.id.announcementText).length() > 0);
		main.scrollViewClick(0);
		return start(BeautifulBabyActivity.class, next(main));
	}

	@Test
	public void aboutOpensItsFourLinksAndTheMakingOfOpensThePictures() {
		BeautifulBabyActivity baby = open();
		click(baby, R.id.about);
		assertEquals("晒出宝贝的笑脸，赢取大奖。", ((TextView) inTab(baby, R.id.intro)).getText().toString());
		inTab(baby, R.id.placeHotLine).performClick();
		BeautifulBabyInfoActivity info = start(BeautifulBabyInfoActivity.class, next(baby));
		assertEquals("赛区热线", text(info, R.id.titleTv));
		assertEquals("活动地点：市少年宫\n热线：010-12345678", text(info, R.id.intro));
		int[] links = { R.id.registDesc, R.id.competitionDesc, R.id.competitionArrange };
		String[] titles = { "报名须知", "比赛说明", "赛程安排" };
		for (int i = 0; i < links.length; i++) {
			// Only the title extra of each started intent is checked; those screens are not built.
			inTab(baby, links[i]).performClick();
			assertEquals(titles[i], next(baby).getStringExtra("title"));
		}

		click(baby, R.id.makingFilm);
		XListView pics = inTab(baby, R.id.listView);
		waitFor(() -> adapter(pics).getCount() == 2);
		assertEquals(View.GONE, pics.getFooterView().getVisibility());
		// The refresh empties the list and reloads the same two pictures. The footer was gone, so
		// both fit on one page.
		ArtTest.refresh(baby, pics);
		waitFor(() -> adapter(pics).getCount() == 2);
		tap(pics, 1);
		PhotoActivity photo = start(PhotoActivity.class, next(baby));
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.pager)).getCurrentItem());
	}

	private static final String APPLIED = "你已报名，请耐心等待比赛安排";

	/** The text that took the form's place, if any. */
	private static String applied(BeautifulBabyActivity baby) {
		// After applying, the tab's first child is a TextView notice instead of the form. Any
		// other first child gives null, meaning the form is still there.
		View first = ((ViewGroup) inTab(baby, R.id.apply)).getChildAt(0);
		return first instanceof TextView ? ((TextView) first).getText().toString() : null;
	}

	/**
	 * The xhdpi qualifier makes dimensions differ from their dp values, so the notice's text size
	 * below is compared with the scaled R.dimen value.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void theApplicationPostsItsFieldsAndPhotoAndTheTabThenShowsApplied() throws Exception {
		State.User u = login();
		BeautifulBabyActivity baby = open();
		click(baby, R.id.apply);
		ViewGroup fields = inTab(baby, R.id.fromLayout);
		((EditText) fields.getChildAt(0).findViewById(R.id.fromEdit)).setText("Dodo");
		View photo = fields.getChildAt(1).findViewById(R.id.fromImg);
		photo.performClick();
		// Row 0 starts an activity for a result. The test then writes a picture at the path the
		// image view keeps in its tag, as a camera would, and delivers RESULT_OK.
		pick(0);
		Intent camera = shadowOf(baby).getNextStartedActivityForResult().intent;
		picture((String) photo.getTag(R.id.from_image_select));
		shadowOf(baby).receiveResult(camera, Activity.RESULT_OK, new Intent());
		inTab(baby, R.id.sureBtn).performClick();
		Dialog done = dialog();
		assertEquals("报名成功，获得10个点宝！", text(done, R.id.dialogContext));
		done.findViewById(R.id.dialogSureBtn).performClick();
		assertEquals(APPLIED, applied(baby));
		// The backend keeps each user's submitted fields per event. The photo field names an
		// upload whose bytes must equal PICTURE's bytes.
		Map<String, String> sent = event("301").forms.get(u.uid);
		assertEquals("Dodo", sent.get("babyName"));
		assertArrayEquals(Files.readAllBytes(Paths.get(PICTURE)), backend().uploaded(sent.get("babyPhoto")));

		BeautifulBabyActivity again = open();
		click(again, R.id.apply);
		assertEquals(APPLIED, applied(again));
		TextView notice = (TextView) ((ViewGroup) inTab(again, R.id.apply)).getChildAt(0);
		// A tolerance of 0.5 absorbs rounding between the scaled dimension and the view's text
		// size.
		assertEquals(again.getResources().getDimension(R.dimen.text_size_normal), notice.getTextSize(), 0.5f);
	}

	private static GridView voteDetail(BeautifulBabyActivity baby) {
		ListView votes = inTab(baby, R.id.listView);
		// Row 0 of the votes list is checked by its text before it is tapped.
		assertEquals("人气宝贝投票", ((TextView) adapter(votes).getView(0, null, votes)).getText().toString());
		tap(votes, 0);
		VoteDetailActivtiy detail = start(VoteDetailActivtiy.class, next(baby));
		GridView grid = detail.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	private static View voteButton(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.praiseBtn);
	}

	@Test
	public void aVoteCountsOnceAndASecondIsRefused() {
		State.User u = login();
		BeautifulBabyActivity baby = open();
		GridView grid = voteDetail(baby);
		// The expected count comes from the backend's first choice item. For example, 7 votes
		// shows as "7票" before voting and "8票" after.
		int num = event("302").chooseItems.get(0).num;
		assertEquals(num + "票", text(grid.getAdapter().getView(0, null, grid), R.id.voteNum));
		voteButton(grid, 0).performClick();
		Dialog done = dialog();
		assertEquals("投票成功，获得5个点宝！", text(done, R.id.dialogContext));
		done.findViewById(R.id.dialogSureBtn).performClick();
		assertEquals((num + 1) + "票", text(grid.getAdapter().getView(0, null, grid), R.id.voteNum));
		// The backend records the user's choice under their uid, so a second vote can be
		// recognised.
		assertEquals("3021", event("302").votes.get(u.uid));

		// A second button on the same grid is refused, and so is one on a freshly loaded grid. The
		// refusal therefore also holds after a reload, not just on the grid that voted.
		voteButton(grid, 1).performClick();
		assertEquals("你已经投过票了", toast());
		voteButton(voteDetail(baby), 1).performClick();
		assertEquals("你已经投过票了", toast());
	}
}
