/*
 * The learning tests share these helpers.
 */
package com.tornevel.ddl.learning;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.service.AudioPlayService;
import com.tornevel.ddl.stub.LearningEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Helpers of the learning tests: the lesson screen with its audio service, the stand-in's records. */
abstract class LearningTest extends AppTest {

	static LearningEndpoints learning() {
		return backend().learning;
	}

	/** The lesson screen of a book with its list loaded, and the audio service it started; every audio lasts ms. */
	static EnglishLearningDetailActivity lesson(String bookId, int ms) {
		// Every media source reports a duration of ms, so playback lengths in the tests are known
		// in advance.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
		LevelListBean book = new LevelListBean();
		book.bookId = bookId;
		book.bookVDesc = "课本录音";
		EnglishLearningDetailActivity a = start(EnglishLearningDetailActivity.class, new Intent().putExtra("LevelListBeans", book));
		// Robolectric does not run services that an activity starts, so the test builds and
		// creates the service from the intent the screen started.
		Robolectric.buildService(AudioPlayService.class, shadowOf(a).getNextStartedService()).create();
		// The list loads asynchronously; this returns only once the adapter holds rows.
		waitFor(() -> a.englishLearningDetailAdapter.getCount() > 0);
		return a;
	}

	/** Taps the row at position of the lesson list (title rows count) and lets the service start it. */
	static void tap(EnglishLearningDetailActivity a, int position) {
		a.englishLearningDetailAdapter.getView(position, null, a.listView).performClick();
		// Runs the main looper's queued work so that the service has acted on the tap before the
		// caller checks anything.
		idle(0);
	}
}
