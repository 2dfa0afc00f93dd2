/*
 * Exercises the live TV question on the participation hub, whose pager shows the question on page
 * 0 and the checkpoints on page 1. A correct answer adds points and stores the answer id in
 * preferences, and confirming the result dialog moves the hub to page 1. A later hub reads that
 * id, toasts and moves on by itself. The other tests cover a reply that arrives after the hub is
 * gone, and a backend with no live question.
 */
package com.tornevel.ddl.quiz;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.ParticipationActivivty;
import com.tornevel.ddl.activity.participation.RuleInfoActivity;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public class TvQuizTest extends QuizBase {

	static int page(ParticipationActivivty hub) {
		return ((ViewPager) hub.findViewById(R.id.pager)).getCurrentItem();
	}

	@Test
	public void theLiveQuestionIsAnsweredOnceForPointsThenTheCheckpointsFollow() {
		State.User u = login();
		ParticipationActivivty hub = start(ParticipationActivivty.class, new Intent());
		ListView answers = hub.findViewById(R.id.answerList);
		waitFor(() -> answers.getAdapter() != null);
		assertEquals("今晚节目里，小主持人表演的是哪种乐器？", text(hub, R.id.question));
		click(hub, R.id.rule);
		assertEquals(RuleInfoActivity.class.getName(), next(hub).getComponent().getClassName());
		assertEquals("活动规则", text(start(RuleInfoActivity.class, next(hub)), R.id.titleTv));

		// The second answer is the one the result dialog treats as correct.
		answers.getAdapter().getView(1, null, answers).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("回答正确，获得10个点宝！", text(result, R.id.msg));
		// 110 is the 10 points from the message on top of the 100 this assertion expects the user
		// to start with.
		assertEquals(110, u.pt);
		assertEquals("701", SharedPreferenceHelper.getSharedPreferences("liveAnswerId"));
		result.findViewById(R.id.ok).performClick();
		assertEquals(1, page(hub));

		// A fresh hub sees the stored id and toasts, then pages to the checkpoints once a second
		// of idle time has passed.
		ParticipationActivivty again = start(ParticipationActivivty.class, new Intent());
		waitFor(() -> "你已答过本题，即将进入闯关".equals(toast()));
		idle(1000);
		assertEquals(1, page(again));
	}

	@Test
	public void anAnswerWhoseReplyComesAfterLeavingIsDropped() {
		login();
		ActivityController<ParticipationActivivty> left = Robolectric.buildActivity(ParticipationActivivty.class).setup();
		ListView answers = left.get().findViewById(R.id.answerList);
		waitFor(() -> answers.getAdapter() != null);
		AtomicBoolean replied = answered("submitQuestionAnswer");
		// Holding the backend's monitor across the click, the destroy and the new start keeps
		// backend code that locks this object waiting. The reply can then only be handled after
		// the first hub is destroyed.
		synchronized (backend()) {
			answers.getAdapter().getView(1, null, answers).performClick();
			left.pause().stop().destroy();
			start(ParticipationActivivty.class, new Intent());
		}
		waitFor(replied::get);
	}

	@Test
	public void withNoLiveQuestionTheHubMovesToTheCheckpoints() {
		login();
		backend().quiz.onAir(null);
		try {
			ParticipationActivivty hub = start(ParticipationActivivty.class, new Intent());
			waitFor(() -> "现在没有直播题目，即将进入闯关".equals(toast()));
			assertFalse(hub.findViewById(R.id.rule).isClickable());
			idle(1000);
			assertEquals(1, page(hub));
		} finally {
			// Puts back the live question id the first test answers, so later tests find it again.
			backend().quiz.onAir("701");
		}
	}
}
