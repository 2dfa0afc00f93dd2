/*
 * Tests text votes in VoteActivity and picture votes in PicVoteActivity. A logged-in user's vote
 * raises the count on screen and in the backend and shows the reward dialog, and a second vote is
 * refused with a toast. Vote buttons are hidden for an ended event. The helpers open a vote screen
 * and wait for its choices, draw the row of a choice by id, and fetch the backend's Choice record.
 */
package com.tornevel.ddl.participation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.PicVoteActivity;
import com.tornevel.ddl.activity.participation.VoteActivity;
import com.tornevel.ddl.model.participation.ChooseBean;
import com.tornevel.ddl.stub.EventEndpoints.Choice;
import com.tornevel.ddl.stub.State;

import org.junit.Test;

public class VoteTest extends EventScreens {

	/**
	 * The choices load from the backend asynchronously, so this returns only once the list has
	 * rows.
	 */
	private static VoteActivity vote(String id) {
		VoteActivity a = open(VoteActivity.class, id);
		ListView lv = a.findViewById(R.id.listview);
		waitFor(() -> adapter(lv) != null && adapter(lv).getCount() > 0);
		return a;
	}

	/** The row of the choice, as the list shows it. */
	private static View row(ListView lv, String choiceId) {
		ListAdapter choices = adapter(lv);
		for (int i = 0; i < choices.getCount(); i++) {
			if (((ChooseBean) choices.getItem(i)).id.equals(choiceId))
				return choices.getView(i, null, lv);
		}
		// An id missing from the list fails the test with the id as the message.
		throw new AssertionError(choiceId);
	}

	private static Choice choice(String event, String id) {
		return event(event).chooseItems.stream().filter(c -> c.id.equals(id)).findFirst().get();
	}

	@Test
	public void aTextVoteCountsShowsThePointsWonAndASecondIsRefused() {
		State.User u = login();
		// Both counts are read before voting: the total over all choices, and choice 1012's own
		// count.
		int votes = event("101").chooseItems.stream().mapToInt(c -> c.num).sum(), num = choice("101", "1012").num;
		VoteActivity a = vote("101");
		ListView lv = a.findViewById(R.id.listview);
		assertEquals(String.valueOf(votes), text(a, R.id.appliedNumber));
		row(lv, "1012").findViewById(R.id.vote_btn).performClick();
		assertEquals("投票成功，获得5个点宝！", text(dialog(), R.id.dialogContext));
		assertEquals(String.valueOf(votes + 1), text(a, R.id.appliedNumber));
		assertEquals(num + 1, choice("101", "1012").num);
		// drawing the voted row, as the list does, tells the adapter that the user has voted
		View voted = row(lv, "1012");
		// The bar shows an integer percentage of all votes. With 3 votes for 1012 out of 9 before
		// voting, it reads (3+1)*100/(9+1) = 40.
		assertEquals((num + 1) * 100 / (votes + 1), ((ProgressBar) voted.findViewById(R.id.vote_probar)).getProgress());
		// The backend records the user's vote against the chosen choice's id.
		assertEquals("1012", event("101").votes.get(u.uid));
		row(lv, "1013").findViewById(R.id.vote_btn).performClick();
		assertEquals("你已经投过票了", toast());
	}

	@Test
	public void voteButtonsShowOnlyWhileTheEventRuns() {
		// Event 107 is the ended event and event 101 the running one.
		ListView ended = vote("107").findViewById(R.id.listview);
		assertEquals(View.GONE, row(ended, "1071").findViewById(R.id.vote_btn).getVisibility());
		ListView running = vote("101").findViewById(R.id.listview);
		assertEquals(View.VISIBLE, row(running, "1011").findViewById(R.id.vote_btn).getVisibility());
	}

	@Test
	public void aPictureVoteCountsOnceAndShowsTheReward() {
		login();
		int num = choice("102", "1022").num;
		PicVoteActivity a = open(PicVoteActivity.class, "102");
		GridView grid = a.findViewById(R.id.items);
		// Event 102 is expected to show exactly two picture cells.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals(num + "票", text(cell, R.id.voteNum));
		cell.findViewById(R.id.praiseBtn).performClick();
		Dialog reward = dialog();
		assertEquals("投票成功，获得5个点宝！", text(reward, R.id.dialogContext));
		reward.findViewById(R.id.dialogSureBtn).performClick();
		// The cell is drawn again after the dialog is dismissed, so that it shows the new count
		// and the voted drawable.
		cell = grid.getAdapter().getView(1, null, grid);
		assertEquals((num + 1) + "票", text(cell, R.id.voteNum));
		// The check compares the resource id the drawable was created from.
		assertEquals(R.drawable.voted, shadowOf(((android.widget.ImageView) cell.findViewById(R.id.praiseBtn)).getDrawable()).getCreatedFromResId());
		assertEquals(num + 1, choice("102", "1022").num);
		cell.findViewById(R.id.praiseBtn).performClick();
		assertEquals("你已经投过票了", toast());
	}
}
