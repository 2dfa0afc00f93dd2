/*
 * Helpers shared by the quiz tests. They build the intent for a checkpoint's level and start a
 * quiz and wait for its first question. They read the shown question's options and correct key
 * from the fragment at R.id.placeHolder, and answer that question right or wrong. They also read
 * the resource an ImageView was drawn from, and buy a prop by posting to the backend directly,
 * without the shop screen.
 */
package com.tornevel.ddl.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.AnswerQuestionActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.model.participation.AnswerOptionBean;
import com.tornevel.ddl.stub.State;

import java.util.HashMap;

/** What the quiz tests share: playing a level's questions, buying a prop. */
abstract class QuizBase extends AppTest {

	static Intent level(String checkpoint, String level) {
		return new Intent(context(), AnswerQuestionActivity.class).putExtra("checkpointID", checkpoint).putExtra("levelID", level);
	}

	/** The quiz of a level with its first question shown. */
	static AnswerQuestionActivity quiz(Intent level) {
		AnswerQuestionActivity quiz = start(AnswerQuestionActivity.class, level);
		// "1/3" shows that the first of a round's three questions is on screen.
		waitFor(() -> "1/3".equals(text(quiz, R.id.percent)));
		return quiz;
	}

	/** The options of the question shown, once they take answers. */
	static ListView options(FragmentActivity quiz) {
		// answer calls this for every question, so each answer waits out this pause.
		idle(1300);
		return quiz.getSupportFragmentManager().findFragmentById(R.id.placeHolder).getView().findViewById(R.id.answerList);
	}

	static String correctKey(FragmentActivity quiz) {
		Fragment f = quiz.getSupportFragmentManager().findFragmentById(R.id.placeHolder);
		// The correct key comes from the fragment's arguments, not from the options' own data.
		return f.getArguments().getString("correctKey");
	}

	/** Picks the right option of the question shown, or a wrong one. */
	static void answer(FragmentActivity quiz, boolean right) {
		ListView options = options(quiz);
		String key = correctKey(quiz);
		// Clicks the first option whose key matches the correct key when right is true, or the
		// first that does not when it is false.
		for (int i = 0;; i++) {
			if (((AnswerOptionBean) options.getAdapter().getItem(i)).question_option_key.equals(key) == right) {
				options.getAdapter().getView(i, null, options).performClick();
				return;
			}
		}
	}

	static int image(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Buys a prop at the backend, as the shop's buy button does. */
	static void buy(State.User u, String pid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", u.uid);
		params.put("pid", pid);
		// The flag is an array so the anonymous callback can set it, and the wait below polls it
		// until requestFinish runs.
		boolean[] done = { false };
		HttpHelper.volleyPost(context(), Constant.BaseLocation + "buyProps", new NOToastHttpCallBack() {
			@Override
			public void requestFinish() {
				done[0] = true;
			}
		}, params);
		waitFor(() -> done[0]);
	}
}
