/*
 * Tests props. The shop sells props for points and refuses when points run short, and "my props"
 * lists what was bought. In the quiz, a prop chosen through UsePropActivity is spent and takes
 * effect. The help, skip and rush cards each have their own effect. The helpers find a pager
 * page's list and drive the quiz's prop button, and used fakes the chooser's answer so that a card
 * can be applied without it.
 */
package com.tornevel.ddl.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.AnswerQuestionActivity;
import com.tornevel.ddl.activity.participation.PropListActivity;
import com.tornevel.ddl.activity.participation.UsePropActivity;
import com.tornevel.ddl.model.participation.AnswerOptionBean;
import com.tornevel.ddl.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PropTest extends QuizBase {

	/** The list of a page (0 shop, 1 my props) of the prop screen, without the list's header and footer. */
	static ListAdapter list(PropListActivity a, int page) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so a
		// page's fragment can be found without a reference to the adapter.
		return adapter(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
				.findViewById(R.id.listViewAllEvent));
	}

	/** Chooses a prop in the quiz; UsePropActivity answers with its type once the backend spent it. */
	static IntentForResult useProp(AnswerQuestionActivity quiz) {
		click(quiz, R.id.showPropList);
		// Returns the request so that a test can start the chooser from its intent or answer it
		// directly.
		return shadowOf(quiz).getNextStartedActivityForResult();
	}

	static void used(AnswerQuestionActivity quiz, int type) {
		// Answers the quiz with code 101 and a prop type, as the chooser would after spending that
		// prop.
		shadowOf(quiz).receiveResult(useProp(quiz).intent, 101, new Intent().putExtra("propType", type));
	}

	@Test
	public void theShopSellsForPointsAndMyPropsListsWhatWasBought() {
		State.User u = login();
		PropListActivity props = start(PropListActivity.class, new Intent());
		// The user starts with 100 points.
		waitFor(() -> "100".equals(text(props, R.id.coinCount)));
		waitFor(() -> list(props, 0).getCount() == 4);
		View rush = list(props, 0).getView(2, null, null);
		assertEquals("闯关卡：本关全部答对", text(rush, R.id.name));
		// The rush card costs 60, so the first purchase leaves 40 and the second is refused
		// because 40 is less than 60.
		assertEquals("60", text(rush, R.id.toBuy));
		rush.findViewById(R.id.btnFrame).performClick();
		waitFor(() -> "40".equals(text(props, R.id.coinCount)));
		rush.findViewById(R.id.btnFrame).performClick();
		waitFor(() -> "点宝不足，闯关卡需要60个点宝".equals(toast()));
		assertEquals(40, u.pt);
		assertEquals("40", text(props, R.id.coinCount));

		click(props, R.id.myPropsPic);
		waitFor(() -> list(props, 1).getCount() == 1);
		View mine = list(props, 1).getView(0, null, null);
		assertEquals("闯关卡：本关全部答对", text(mine, R.id.name));
		// One card bought, so my props shows x1.
		assertEquals("x1", text(mine, R.id.toBuy));
	}

	@Test
	public void aPropChosenInTheQuizIsSpentAndTakesEffect() {
		State.User u = login();
		// Two cards of pid 4 are bought directly at the backend before the quiz starts.
		buy(u, "4");
		buy(u, "4");
		AnswerQuestionActivity quiz = quiz(level("3", "1"));
		IntentForResult choose = useProp(quiz);
		assertEquals(101, choose.requestCode);
		UsePropActivity use = start(UsePropActivity.class, choose.intent);
		GridView grid = use.findViewById(R.id.propList);
		waitFor(() -> grid.getAdapter() != null);
		// At this point the first cell's prop is refused.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("现在不能使用这个道具", toast());
		grid.getAdapter().getView(3, null, grid).performClick();
		click(use, R.id.useProp);
		waitFor(use::isFinishing);
		assertEquals(101, shadowOf(use).getResultCode());
		// Passes the chooser's own result back, which spends the prop in the quiz.
		shadowOf(quiz).receiveResult(choose.intent, 101, shadowOf(use).getResultIntent());
		assertEquals("已使用双倍卡", toast());

		GridView again = start(UsePropActivity.class, useProp(quiz).intent).findViewById(R.id.propList);
		waitFor(() -> again.getAdapter() != null);
		again.getAdapter().getView(3, null, again).performClick();
		// Of the two cards bought, one has been spent, so one is left.
		assertEquals("双倍卡 x 1", text(again.getAdapter().getView(3, null, again), R.id.name));
		assertEquals("现在不能使用这个道具", toast());
		for (int i = 0; i < 3; i++)
			answer(quiz, true);
		// With the double card three right answers earn 30 points instead of 15.
		assertEquals("本次群众演员答对3题，答错0题，获得30个点宝。恭喜过关，下一关已解锁！", text(dialog(), R.id.dialogContext));
		// 100 − 60 for the two cards + 30 makes 70.
		assertEquals(70, u.pt);
	}

	@Test
	public void theHelpCardShowsTheAnswerTheSkipCardSkipsAndTheRushCardPassesAll() {
		login();
		// While the backend's lock is held no question has arrived, and the prop button starts
		// nothing.
		synchronized (backend()) {
			AnswerQuestionActivity early = start(AnswerQuestionActivity.class, level("5", "1"));
			click(early, R.id.showPropList);
			assertNull(shadowOf(early).getNextStartedActivityForResult());
		}
		AnswerQuestionActivity quiz = quiz(level("5", "1"));
		ListView options = options(quiz);
		// Type 1 marks the correct option's tip with the correct icon.
		used(quiz, 1);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (((AnswerOptionBean) options.getAdapter().getItem(i)).question_option_key.equals(correctKey(quiz))) {
				ImageView tip = options.getAdapter().getView(i, null, options).findViewById(R.id.tip);
				assertEquals(R.drawable.icon_correct, image(tip));
			}
		}
		// After the answer is shown, the quiz moves on to the next question by itself.
		idle(500);
		assertEquals("2/3", text(quiz, R.id.percent));
		// Type 2 skips the second question and moves to the third.
		used(quiz, 2);
		idle(500);
		assertEquals("3/3", text(quiz, R.id.percent));
		// Type 3 makes the one remaining answer close the round with all three counted right.
		used(quiz, 3);
		answer(quiz, true);
		assertEquals("本次一星运动员答对3题，答错0题，获得15个点宝。恭喜过关，下一关已解锁！", text(dialog(), R.id.dialogContext));
		// the result cancelled, no question is left for a prop
		dialog().cancel();
		click(quiz, R.id.showPropList);
		assertNull(shadowOf(quiz).getNextStartedActivityForResult());
	}
}
