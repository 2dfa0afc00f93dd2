/*
 * Drives the lesson screen against the backend kept by the base class, with the main looper
 * advanced by idle, and checks both the views and the status the audio service broadcast last. The
 * first test follows play, pause, seek, next and previous through the control bar, and ends with
 * the back-press dialog. The second shows that a file already in the audio directory plays
 * locally, while a missing one streams and is then downloaded into place. The other two set a
 * repeat count through the picker and check that played seconds are reported and cleared on
 * leaving.
 */
package com.tornevel.ddl.learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SeekBar;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.activity.learning.PlayTimesSelectActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.model.learning.AudioInfoBean;
import com.tornevel.ddl.model.learning.AudioPlayStatusBean;
import com.tornevel.ddl.service.AudioPlayService;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.List;

/** J31 a lesson with audio; the service's choice of local copy or stream, its repeat count, the seconds reported. */
public class LessonTest extends LearningTest {

	/** The status the service broadcast last. */
	private static AudioPlayStatusBean status() {
		// Walks the application's broadcasts from newest to oldest, so the most recent status
		// feedback wins over earlier ones.
		List<Intent> sent = shadowOf((Application) context()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (AudioPlayService.ACTION_GET_PLAYSTATUS_FEEDBACK.equals(sent.get(i).getAction()))
				return (AudioPlayStatusBean) sent.get(i).getSerializableExtra("audioStatus");
		}
		// Null when no status feedback has been broadcast yet, so a caller reading a field from it
		// would throw a NullPointerException.
		return null;
	}

	/**
	 * Where the service keeps a downloaded copy. Deleting this file makes the next play of that
	 * item stream instead of reading it locally.
	 */
	private static File local(String name) {
		return new File(Constant.BaseAudioDir, name);
	}

	@Test
	public void anItemPlaysAndTheBarFollowsTheService() {
		login();
		// The 70000 passed here shows up below as an end time of 01:10.
		EnglishLearningDetailActivity a = lesson("11", 70000);
		tap(a, 1);
		// Takes the first ACTION_PLAY broadcast, the one sent by the tap above, and checks that
		// its url and length are the backend's for m1u1.wav.
		AudioInfoBean sent = (AudioInfoBean) shadowOf((Application) context()).getBroadcastIntents().stream()
				.filter(i -> AudioPlayService.ACTION_PLAY.equals(i.getAction())).findFirst().get().getSerializableExtra("audioInfo");
		assertEquals(backend().fileUrl("m1u1.wav"), sent.url);
		assertEquals(backend().fileLength("m1u1.wav"), sent.totalLength);
		assertEquals("第2页  Unit 1 Hello, I'm Ms Smart.", text(a, R.id.audioName));
		// Three seconds of looper time move the player forward, so the elapsed label reads 00:03
		// while the 70000 ms length reads 01:10.
		idle(3000);
		assertEquals("00:03", text(a, R.id.startTime));
		assertEquals("01:10", text(a, R.id.endTime));

		// This tap pauses. Across two more idle seconds the elapsed time stays at 00:03 and the
		// button goes back to its play label.
		click(a, R.id.startBtn);
		idle(2000);
		assertEquals("播放", text(a, R.id.startBtn));
		assertEquals("00:03", text(a, R.id.startTime));
		click(a, R.id.startBtn);
		SeekBar seek = a.findViewById(R.id.seek);
		ShadowSeekBar bar = shadowOf(seek);
		// The listener is called by hand because setProgress alone does not fire
		// onStopTrackingTouch. After one more second of play, progress 40 gives an elapsed time in
		// the forties of seconds.
		seek.setProgress(40);
		bar.getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		idle(1000);
		assertEquals("暂停", text(a, R.id.startBtn));
		assertTrue(text(a, R.id.startTime).startsWith("00:4"));

		// Two next taps take selectIndex from 1 to 4, and one previous tap takes it back to 2, so
		// the adapter does not step one index at a time.
		click(a, R.id.nextBtn);
		click(a, R.id.nextBtn);
		assertEquals(4, a.englishLearningDetailAdapter.selectIndex);
		assertEquals("第8页  Unit 3 This is my father.", text(a, R.id.audioName));
		click(a, R.id.preBtn);
		assertEquals(2, a.englishLearningDetailAdapter.selectIndex);

		// a stream paused while it buffers stays paused once ready, and plays on the next tap
		idle(0); // the taps above play before their audio gets the 2 s preparation
		// From here on, every new source reports 70000 ms of length and 2000 ms of preparation, so
		// a stream spends two seconds buffering.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(70000, 2000));
		// The item that the previous tap below selects has no local copy, so it streams.
		local("m1u1.wav").delete();
		click(a, R.id.preBtn);
		click(a, R.id.startBtn);
		// Three seconds cover the two-second preparation, yet both the label and the broadcast
		// status stay paused, because startBtn was tapped before the stream was ready.
		idle(3000);
		assertEquals("播放", text(a, R.id.startBtn));
		assertEquals(AudioPlayService.PLAY_STATUS_PAUSE, status().status);
		click(a, R.id.startBtn);
		idle(1000);
		assertEquals(AudioPlayService.PLAY_STATUS_PLAYING, status().status);

		// While audio plays, back asks for confirmation: cancel keeps the screen open and sure
		// finishes it.
		a.onBackPressed();
		assertEquals("正在播放，确定退出学习吗？", text(dialog(), R.id.dialogContext));
		dialog().findViewById(R.id.dialogCancelBtn).performClick();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		dialog().findViewById(R.id.dialogSureBtn).performClick();
		assertTrue(a.isFinishing());
		// opened without its course, the screen closes all the same
		Robolectric.buildActivity(EnglishLearningDetailActivity.class, new Intent().putExtras(new Bundle())).setup().destroy();
	}

	@Test
	public void theLocalCopyPlaysElseTheAudioStreamsAndIsKept() throws Exception {
		login();
		local("m1u2.wav").delete();
		local("m2u1.wav").getParentFile().mkdirs();
		Files.copy(new File("stubs/backend/data/files/m2u1.wav").toPath(), local("m2u1.wav").toPath(), StandardCopyOption.REPLACE_EXISTING);
		EnglishLearningDetailActivity a = lesson("11", 70000);

		// The stand-in answers the download only after the second tap, which comes at once.
		synchronized (backend()) {
			tap(a, 2);
			idle(1000);
			assertFalse(status().playLocalAudio);
			tap(a, 4);
			idle(1000);
			assertTrue(status().playLocalAudio);
			assertEquals(local("m2u1.wav").length(), status().downloadedLength);
		}
		waitFor(() -> local("m1u2.wav").exists());
		assertArrayEquals(read("stubs/backend/data/files/m1u2.wav"), read(local("m1u2.wav").getPath()));
		assertFalse(local("m1u2-temp.wav").exists());
		assertArrayEquals(read("stubs/backend/data/files/m2u1.wav"), read(local("m2u1.wav").getPath()));

		// a stream asked for while another downloads stops that download
		local("m1u1.wav").delete();
		local("m1u2.wav").delete();
		synchronized (backend()) {
			tap(a, 1);
			idle(1000);
			tap(a, 2);
			idle(1000);
		}
		waitFor(() -> local("m1u2.wav").exists());
		idle(1000);
		assertFalse(local("m1u1.wav").exists());
	}

	@Test
	public void thePlayTimesPickerSetsHowOftenAnItemRepeats() {
		login();
		EnglishLearningDetailActivity a = lesson("11", 1500);
		click(a, R.id.orderBtn);
		Intent pick = next(a);
		PlayTimesSelectActivity picker = Robolectric.buildActivity(PlayTimesSelectActivity.class, pick).setup().get();
		ListView times = picker.findViewById(R.id.times);
		shadowOf(times).performItemClick(1);
		shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(R.drawable.play_time3, shadowOf(a.audioControlBar.orderBtn.getDrawable()).getCreatedFromResId());

		tap(a, 1);
		idle(4000);
		assertTrue(a.isPlaying);
		assertEquals(AudioPlayService.PLAY_STATUS_PLAYING, status().status);
		idle(1000);
		assertEquals(AudioPlayService.PLAY_STATUS_FINISH, status().status);
		assertEquals(3, status().repeatTimes);
		assertFalse(a.isPlaying);
	}

	@Test
	public void theSecondsPlayedAreReportedOnLeavingAndReset() {
		State.User u = login();
		int pt = u.ptValue;
		EnglishLearningDetailActivity a = lesson("12", 70000);
		tap(a, 1);
		idle(65000);
		click(a, R.id.startBtn);
		idle(10000);
		assertEquals(65, SharedPreferenceHelper.getSharedPreferencesInt("playedTime"));

		a.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, SharedPreferenceHelper.getSharedPreferencesInt("playedTime"));
		waitFor(() -> "坚持学习，送你1个点宝！".equals(toast()));
		assertEquals(65, (int) learning().seed.spendTime.get(u.uid).get(LocalDate.now().toString()));
		assertEquals(pt + 1, u.ptValue);
	}
}
