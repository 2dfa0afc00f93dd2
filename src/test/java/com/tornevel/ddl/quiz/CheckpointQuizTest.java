/*
 * Tests the checkpoint quiz. The hub's checkpoint list leads to a grid of six levels, and only
 * unlocked levels start a quiz. A round of three questions ends with a dialog giving the right and
 * wrong counts and the points won, and a pass unlocks the next level. Continuing moves level by
 * level within one quiz screen up to the last. A second test fails and then passes level 1 of
 * checkpoint 4, checks the result intent and the grid's flags, and replays the passed level. A
 * third pins each category's icon array.
 */
package com.tornevel.ddl.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.participation.AnswerQuestionActivity;
import com.tornevel.ddl.activity.participation.DifficultyLevelActivity;
import com.tornevel.ddl.activity.participation.ParticipationActivivty;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.model.participation.DifficultyLevelBean;
import com.tornevel.ddl.model.participation.DifficultyLevelIconList;
import com.tornevel.ddl.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class CheckpointQuizTest extends QuizBase {

	static DifficultyLevelBean level(GridView grid, int i) {
		return (DifficultyLevelBean) grid.getAdapter().getItem(i);
	}

	static GridView levels(DifficultyLevelActivity a) {
		GridView grid = a.findViewById(R.id.levelGrid);
		// The levels arrive from the backend, so this returns only once all six are in the grid.
		waitFor(() -> grid.getAdapter().getCount() == 6);
		return grid;
	}

	@Test
	public void aRoundAllRightPassesTheLevelAndGoesOnToTheNext() {
		State.User u = login();
		// Index 1 opens the hub on its checkpoint tab.
		ParticipationActivivty hub = start(ParticipationActivivty.class, new Intent().putExtra("index", 1));
		ListView checkpoints = hub.findViewById(R.id.listView);
		checkpoints.getAdapter().getView(0, null, checkpoints).performClick();
		DifficultyLevelActivity levels = start(DifficultyLevelActivity.class, next(hub));
		GridView grid = levels(levels);
		assertEquals(R.drawable.guoxue_xiucai, level(grid, 0).pic);
		// A locked level shows the "_disable" form of its drawable.
		assertEquals(R.drawable.guoxue_juren_disable, level(grid, 1).pic);
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals("请先通过前面的关卡", toast());

		grid.getAdapter().getView(0, null, grid).performClick();
		// The quiz is started for a result, which is later handed back so that the grid can show
		// the unlock.
		IntentForResult play = shadowOf(levels).getNextStartedActivityForResult();
		AnswerQuestionActivity quiz = quiz(play.intent);
		assertEquals("国学-秀才", text(quiz, R.id.titleTv));
		assertEquals(R.drawable.icon_guoxue_xiucai, image(quiz.findViewById(R.id.levelIcon)));
		assertEquals("0", text(quiz, R.id.pvNumber));
		for (int i = 0; i < 3; i++)
			answer(quiz, true);
		CustomDialog result = dialog();
		// Three right answers at 5 points each make 15, which takes the user to 115 points.
		assertEquals("本次秀才答对3题，答错0题，获得15个点宝。恭喜过关，下一关已解锁！", text(result, R.id.dialogContext));
		assertEquals(115, u.pt);

		// This dialog's cancel button goes on to the next level within the same quiz screen.
		result.findViewById(R.id.dialogCancelBtn).performClick();
		assertEquals("国学-举人", text(quiz, R.id.titleTv));
		assertEquals(R.drawable.icon_guoxue_juren, image(quiz.findViewById(R.id.levelIcon)));
		waitFor(() -> "3".equals(text(quiz, R.id.pvNumber)));
		// Continue goes on level by level, after the fifth too, to the last.
		for (String next : new String[] { "解元", "探花", "榜眼", "状元" }) {
			waitFor(() -> "1/3".equals(text(quiz, R.id.percent)));
			for (int i = 0; i < 3; i++)
				answer(quiz, true);
			dialog().findViewById(R.id.dialogCancelBtn).performClick();
			assertEquals("国学-" + next, text(quiz, R.id.titleTv));
		}
		// After the last level is reached the quiz screen stays open and starts another round.
		assertFalse(quiz.isFinishing());
		waitFor(() -> "1/3".equals(text(quiz, R.id.percent)));

		// Back asks for confirmation, and only confirming finishes the quiz.
		quiz.onBackPressed();
		CustomDialog leave = dialog();
		assertEquals("确定退出闯关吗？", text(leave, R.id.dialogContext));
		leave.findViewById(R.id.dialogSureBtn).performClick();
		assertTrue(quiz.isFinishing());
		// The quiz's result intent, returned with code 101, must leave level 2 unlocked and
		// showing its normal drawable.
		shadowOf(levels).receiveResult(play.intent, 101, shadowOf(quiz).getResultIntent());
		assertEquals(0, level(grid, 1).lockFlag);
		assertEquals(R.drawable.guoxue_juren, level(grid, 1).pic);
	}

	@Test
	public void twoRightPassALevelAndOnlyAPassedLevelOpensTheNext() {
		State.User u = login();
		AnswerQuestionActivity quiz = quiz(level("4", "1"));
		answer(quiz, true);
		answer(quiz, false);
		answer(quiz, false);
		CustomDialog result = dialog();
		// One right answer earns 5 points and passes nothing.
		assertEquals("本次忍蛋答对1题，答错2题，获得5个点宝。过关后即可挑战下忍。", text(result, R.id.dialogContext));
		result.findViewById(R.id.dialogCancelBtn).performClick();
		waitFor(() -> "1/3".equals(text(quiz, R.id.percent)));
		assertEquals("动漫-忍蛋", text(quiz, R.id.titleTv));
		answer(quiz, true);
		answer(quiz, false);
		answer(quiz, true);
		result = dialog();
		// Two right answers earn 10 points and pass the level.
		assertEquals("本次忍蛋答对2题，答错1题，获得10个点宝。恭喜过关，下一关已解锁！", text(result, R.id.dialogContext));
		assertEquals("选择关卡", text(result, R.id.dialogSureBtn));
		result.findViewById(R.id.dialogSureBtn).performClick();
		// After a pass, the sure button, labelled "选择关卡", returns a result whose unlockLevelID is
		// 2.
		assertEquals(2, shadowOf(quiz).getResultIntent().getIntExtra("unlockLevelID", 0));
		// 100 + 5 + 10 makes 115.
		assertEquals(115, u.pt);

		// A fresh grid reads the flags from the backend: level 1 passed, level 2 open, level 3
		// still locked.
		GridView grid = levels(start(DifficultyLevelActivity.class, new Intent().putExtra("id", "4").putExtra("name", "动漫")));
		assertEquals(1, level(grid, 0).passFlag);
		assertEquals(0, level(grid, 1).lockFlag);
		assertEquals(1, level(grid, 2).lockFlag);
		assertEquals(R.drawable.cartoon_zhongren_disable, level(grid, 2).pic);
		// Starting the locked third level directly is refused as well.
		start(AnswerQuestionActivity.class, level("4", "3"));
		waitFor(() -> "请先通过前面的关卡".equals(toast()));

		AnswerQuestionActivity replay = quiz(level("4", "1"));
		for (int i = 0; i < 3; i++)
			answer(replay, true);
		result = dialog();
		// Replaying a passed level gives points without the unlock text, and the sure button
		// restarts the same level.
		assertEquals("本次忍蛋答对3题，答错0题，获得15个点宝。", text(result, R.id.dialogContext));
		assertEquals("重玩本关", text(result, R.id.dialogSureBtn));
		result.findViewById(R.id.dialogSureBtn).performClick();
		waitFor(() -> "1/3".equals(text(replay, R.id.percent)));
		assertEquals("动漫-忍蛋", text(replay, R.id.titleTv));
	}

	@Test
	public void theLevelIconsAreThePinnedDrawables() {
		// Each category has one icon per level, in level order, and the quiz's level icon is
		// checked against these drawables.
		assertArrayEquals(new int[] { R.drawable.icon_guoxue_xiucai, R.drawable.icon_guoxue_juren, R.drawable.icon_guoxue_xieyuan,
				R.drawable.icon_guoxue_tanhua, R.drawable.icon_guoxue_bangyan, R.drawable.icon_guoxue_zhuangyuan },
				DifficultyLevelIconList.GUOXUE_ICONS);
		assertArrayEquals(new int[] { R.drawable.icon_music_guangchang, R.drawable.icon_music_geting, R.drawable.icon_music_xuanxiu,
				R.drawable.icon_music_oxiang, R.drawable.icon_music_shili, R.drawable.icon_music_diantang },
				DifficultyLevelIconList.MUSICIAN_ICONS);
		assertArrayEquals(new int[] { R.drawable.icon_yingshi_qunzhong, R.drawable.icon_yingshi_tishen, R.drawable.icon_yingshi_teyue,
				R.drawable.icon_yingshi_peijue, R.drawable.icon_yingshi_zhujue, R.drawable.icon_yingshi_juxing },
				DifficultyLevelIconList.ACTOR_ICONS);
		assertArrayEquals(new int[] { R.drawable.icon_cartoon_rendan, R.drawable.icon_cartoon_xiaren, R.drawable.icon_cartoon_zhongren,
				R.drawable.icon_cartoon_shangren, R.drawable.icon_cartoon_chaoren, R.drawable.icon_cartoon_ying },
				DifficultyLevelIconList.CARTOON_ICONS);
		assertArrayEquals(new int[] { R.drawable.icon_sport_1star, R.drawable.icon_sport_2star, R.drawable.icon_sport_3star,
				R.drawable.icon_sport_4star, R.drawable.icon_sport_5star, R.drawable.icon_sport_goldstar },
				DifficultyLevelIconList.ATHLETE_ICONS);
	}
}
