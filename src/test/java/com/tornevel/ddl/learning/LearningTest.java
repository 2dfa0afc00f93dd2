package com.tornevel.ddl.learning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.service.AudioPlayService;
import com.tornevel.ddl.stub.LearningEndpoints;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;


/** Helpers of the learning tests: logging in, the lesson screen with its audio service, the stand-in's records. */
abstract class LearningTest extends AppTest {



	static void login(String uid, String phone) {
		SharedPreferenceHelper.saveSharedPreferences("uid", uid);
		SharedPreferenceHelper.saveSharedPreferences("phone", phone);
	}

	static LearningEndpoints learning() {
		return LearningEndpoints.of(backend());
	}

	/** The lesson screen of a book with its list loaded, and the audio service it started; every audio lasts ms. */
	static EnglishLearningDetailActivity lesson(String bookId, int ms) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
		LevelListBean book = new LevelListBean();
		book.bookId = bookId;
		book.bookVDesc = "课本录音";
		EnglishLearningDetailActivity a = start(EnglishLearningDetailActivity.class, new Intent().putExtra("LevelListBeans", book));
		Robolectric.buildService(AudioPlayService.class, shadowOf(a).getNextStartedService()).create();
		waitFor(() -> a.englishLearningDetailAdapter.getCount() > 0);
		return a;
	}

	/** Taps the row at position of the lesson list (title rows count) and lets the service start it. */
	static void tap(EnglishLearningDetailActivity a, int position) {
		a.englishLearningDetailAdapter.getView(position, null, a.listView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the CustomDialog on top, "" when there is none. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof CustomDialog && d.isShowing() ? ((TextView) d.findViewById(R.id.dialogContext)).getText().toString() : "";
	}
}
