/*
 * Player bar inside EnglishLearningDetailActivity. It sends play, pause, resume and seek commands
 * to AudioPlayService as broadcast intents. The service's status broadcast, received while the bar
 * is attached to a window, updates the time labels, seek bar and button text. The play state is
 * kept in the host's isPlaying field: setPlaying writes it and the play button reads it. The host
 * must call setLearnList before startAudio or the previous and next buttons.
 */
package com.tornevel.ddl.view.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.activity.learning.PlayTimesSelectActivity;
import com.tornevel.ddl.model.LearnItemVO;
import com.tornevel.ddl.model.learning.AudioInfoBean;
import com.tornevel.ddl.model.learning.AudioPlayStatusBean;
import com.tornevel.ddl.service.AudioPlayService;

import java.util.ArrayList;

/**
 * Player bar of EnglishLearningDetailActivity: sends AudioPlayService its commands by broadcast and
 * shows the status the service broadcasts back (time, seek bar, play/pause).
 */
public class AudioControlBar extends LinearLayout implements View.OnClickListener {

	public ImageView orderBtn;
	/** Repeat times chosen in PlayTimesSelectActivity, -1 when none. */
	public int orderType = -1;
	private TextView audioName;
	private TextView startTime;
	private TextView endTime;
	private TextView startBtn;
	private SeekBar seek;
	private boolean seeking;
	private int playIndex;
	private ArrayList<LearnItemVO> learnList;

	/**
	 * The status gives allTime and playedSeconds in seconds, so the seek bar's max and progress
	 * are in seconds too. LOADING counts as playing, so the button shows pause while the audio
	 * buffers.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AudioPlayStatusBean status = (AudioPlayStatusBean) intent.getSerializableExtra("audioStatus");
			setPlaying(status.status == AudioPlayService.PLAY_STATUS_PLAYING
					|| status.status == AudioPlayService.PLAY_STATUS_LOADING);
			seek.setMax(status.allTime);
			// While the user drags the thumb, progress and start time are left alone so the thumb
			// does not jump back under the finger.
			if (!seeking) {
				seek.setProgress(status.playedSeconds);
				startTime.setText(formatTime(status.playedSeconds));
			}
			// The downloaded share is scaled to the seconds range: allTime 200 with 30000 of
			// 120000 downloaded gives 50. A zero totalLength shows 0 instead of dividing by zero.
			seek.setSecondaryProgress(status.totalLength > 0 ? (int) (status.allTime * status.downloadedLength / status.totalLength) : 0);
			endTime.setText(formatTime(status.allTime));
		}
	};

	public AudioControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.veiw_audio_control_bar, this);
		audioName = (TextView) findViewById(R.id.audioName);
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		seek = (SeekBar) findViewById(R.id.seek);
		startBtn = (TextView) findViewById(R.id.startBtn);
		orderBtn = (ImageView) findViewById(R.id.orderBtn);
		startBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
		findViewById(R.id.preBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// During a drag only the label follows the thumb; the service is told the new
				// position once, on release.
				if (fromUser) {
					startTime.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seeking = false;
				Intent intent = new Intent(AudioPlayService.ACTION_SEEK);
				intent.putExtra("seek", seekBar.getProgress());
				getContext().sendBroadcast(intent);
			}
		});
	}

	public void setLearnList(ArrayList<LearnItemVO> learnList) {
		this.learnList = learnList;
	}

	/**
	 * Plays the row at position of the learning list (title rows count).
	 */
	public void startAudio(int position) {
		playIndex = position;
		// position indexes the whole list, title rows included, and should point at an audio row.
		LearnItemVO item = learnList.get(position);
		audioName.setText(item.name);
		AudioInfoBean audioInfo = new AudioInfoBean();
		audioInfo.url = item.audioUrl;
		audioInfo.allTime = item.allTime;
		audioInfo.totalLength = item.totalLength;
		Intent intent = new Intent(AudioPlayService.ACTION_PLAY);
		intent.putExtra("audioInfo", audioInfo);
		getContext().sendBroadcast(intent);
		// The button switches to pause at once, before the service reports any status.
		setPlaying(true);
	}

	@Override
	public void onClick(View v) {
		// This cast means the bar works only inside EnglishLearningDetailActivity.
		EnglishLearningDetailActivity host = (EnglishLearningDetailActivity) getContext();
		switch (v.getId()) {
		case R.id.startBtn:
			// The host's isPlaying decides the command (pause when playing, resume otherwise), and
			// the flag is then flipped locally.
			getContext().sendBroadcast(new Intent(host.isPlaying ? AudioPlayService.ACTION_PAUSE : AudioPlayService.ACTION_RESUME));
			setPlaying(!host.isPlaying);
			break;
		case R.id.preBtn:
			playRow(host, -1);
			break;
		case R.id.nextBtn:
			playRow(host, 1);
			break;
		case R.id.orderBtn:
			((Activity) getContext()).startActivityForResult(new Intent(getContext(), PlayTimesSelectActivity.class), 0);
			break;
		}
	}

	/**
	 * Plays the nearest audio row before (step -1) or after (step 1) the playing one and marks it in the list.
	 */
	private void playRow(EnglishLearningDetailActivity host, int step) {
		// Walks from the playing row in the step direction, skipping title rows. With rows [title,
		// a, b, title, c] and row 2 playing, next tries 3, a title, and plays 4. At either end of
		// the list nothing happens; playback does not wrap around.
		for (int i = playIndex + step; i >= 0 && i < learnList.size(); i += step) {
			if (!learnList.get(i).isTitle) {
				host.englishLearningDetailAdapter.selectIndex = i;
				host.englishLearningDetailAdapter.notifyDataSetChanged();
				startAudio(i);
				return;
			}
		}
	}

	private void setPlaying(boolean playing) {
		((EnglishLearningDetailActivity) getContext()).isPlaying = playing;
		startBtn.setText(playing ? "暂停" : "播放");
	}

	private static String formatTime(int seconds) {
		// 125 seconds gives "02:05"; past an hour the minutes keep counting, so 3725 gives
		// "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach, so status updates arrive only while the bar
		// is in a window.
		getContext().registerReceiver(statusReceiver, new IntentFilter(AudioPlayService.ACTION_GET_PLAYSTATUS_FEEDBACK));
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(statusReceiver);
		super.onDetachedFromWindow();
	}
}
