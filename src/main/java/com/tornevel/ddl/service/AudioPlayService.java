/*
 * Plays one audio track at a time in a started Android service that is driven only by broadcast
 * intents and reports its progress by broadcast. CommandReceiver hands play, pause, resume, seek,
 * repeat and stop commands to the service. audioPlay either plays a cached file under
 * Constant.BaseAudioDir or streams the URL while loadAudio downloads it to a "-temp" file that is
 * renamed on success. The MediaPlayer listeners handle repeats, buffering and errors, and a
 * Handler runnable broadcasts an AudioPlayStatusBean every second. Every play rebuilds the
 * MediaPlayer through initMediaPlayer, which reinstalls the listeners each time.
 */
package com.tornevel.ddl.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.model.learning.AudioInfoBean;
import com.tornevel.ddl.model.learning.AudioPlayStatusBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class AudioPlayService extends Service {

	private CommandReceiver myReceiver;

	public static final String TAG = AudioPlayService.class.getSimpleName();

	private MediaPlayer mediaPlayer;
	/**
	 * A value of -1 repeats without end and a positive value is the total number of plays. Any
	 * other value ends after the current play and is reset to 1.
	 */
	private int repeatTimes = 1;
	/**
	 * Counts completed plays of the current track. When it equals repeatTimes, audioPlay accepts
	 * the same URL again and restarts it.
	 */
	private int repeatedTimes = 0;
	private int allSeconds = 0;
	/**
	 * Byte counts, taken from download progress or, for a cached file, from the file length.
	 */
	private long downloadedLength = 0;
	private long totalLength = 0;
	private boolean playLocalFile = true;
	/**
	 * Values stored in statusBean.status and broadcast to listeners.
	 */
	public static final int PLAY_STATUS_LOADING = 0;
	public static final int PLAY_STATUS_PLAYING = 1;
	public static final int PLAY_STATUS_PAUSE = 2;
	public static final int PLAY_STATUS_FINISH = 3;
	/**
	 * True once the player may be started or seeked. For local files that is right after the
	 * synchronous prepare; for streams it is only in onPrepared. Errors set it back to false.
	 */
	private boolean playerDataSourceSetted = false;
	private long playedTime = 0;
	/**
	 * Adds one for each status refresh while playing and is written to the "playedTime"
	 * preference. It starts from 0 in every new service instance.
	 */
	private int allPlayedSeconds = 0;

	/**
	 * Outgoing action. The other actions below are incoming commands handled by CommandReceiver.
	 */
	public static final String ACTION_GET_PLAYSTATUS_FEEDBACK = TAG
			+ ".ACTION_GET_PLAYSTATUS_FEEDBACK";
	public static final String ACTION_STOP_SERVICE = TAG
			+ ".ACTION_STOP_SERVICE";
	public static final String ACTION_SET_REPEAT = TAG + ".ACTION_SET_REPEAT";
	public static final String ACTION_PLAY = TAG + ".ACTION_PLAY";
	public static final String ACTION_PAUSE = TAG + ".ACTION_PAUSE";
	public static final String ACTION_RESUME = TAG + ".ACTION_RESUME";
	public static final String ACTION_SEEK = TAG + ".ACTION_SEEK";

	private AudioInfoBean audioInfo;

	private FileDescriptor fd;
	private HttpUtils http;
	private HttpHandler httpHandler;
	private File localFile;
	private File loadingFile;
	private String localPath;
	private AudioPlayStatusBean statusBean;
	private TelephonyManager telM;
	private PhoneStateListener phoneStateListener;

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.e(TAG, "onBind()");
		return null;
	}

	@Override
	public void onCreate() {
		LogUtils.e(TAG, "onCreate()");

		http = new HttpUtils();

		telM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing phone pauses playback. Nothing resumes it automatically after the call.
		telM.listen(phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					if ((mediaPlayer != null && mediaPlayer.isPlaying())) {
						mediaPlayer.pause();
						statusBean.status = PLAY_STATUS_PAUSE;
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);

		initReceiver();

		initMediaPlayer();

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.e(TAG, "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogUtils.e(TAG, "onDestroy()");

		// The ticker is stopped first so that no queued tick reads the player after it is
		// released.
		handler.removeCallbacks(runnable);
		unregisterReceiver(myReceiver);
		telM.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initReceiver() {
		myReceiver = new CommandReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PAUSE);
		filter.addAction(ACTION_RESUME);
		filter.addAction(ACTION_PLAY);
		filter.addAction(ACTION_SEEK);
		filter.addAction(ACTION_SET_REPEAT);
		filter.addAction(ACTION_STOP_SERVICE);
		registerReceiver(myReceiver, filter);
	}

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				LogUtils.e(TAG, "mediaPlayer.onPrepared()");
				// Streams reach this point only after prepareAsync. For local files playAudio has
				// already started playback itself.
				playerDataSourceSetted = true;
				// A stream is prepared in the background and starts here, unless paused meanwhile.
				if (!playLocalFile && statusBean.status != PLAY_STATUS_PAUSE) {
					mp.start();
					allSeconds = mp.getDuration() / 1000;
				}
				// Removing the runnable before posting keeps a single one-second ticker chain
				// alive.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				LogUtils.e(TAG, "mediaPlayer.onCompletion()");
				// Example with repeatTimes 3: the first completion makes repeatedTimes 1, which is
				// below 3, so the track replays. The third completion makes it 3 and sends the
				// finish broadcast instead.
				if (repeatTimes == -1) {
					reInitMediaPlayer();
					if (localFile.exists()) {
						playAudio(localFile.getPath(), false);
					} else {
						playAudio(audioInfo.url, true);
					}

				} else {
					if (repeatTimes > 0) {
						repeatedTimes++;
						reInitMediaPlayer();
						if (repeatedTimes < repeatTimes) {
							if (localFile.exists()) {
								playAudio(localFile.getPath(), false);
							} else {
								playAudio(audioInfo.url, true);
							}
						} else {
							statusBean.status = PLAY_STATUS_FINISH;
							statusBean.totalLength = totalLength;
							// Played seconds are set to the full length so that receivers see the
							// track as completely played.
							statusBean.playedSeconds = statusBean.allTime;
							statusBean.downloadedLength = downloadedLength;
							statusBean.playLocalAudio = playLocalFile;
							statusBean.repeatTimes = repeatTimes;
							Intent backIntent = new Intent(
									ACTION_GET_PLAYSTATUS_FEEDBACK);
							Bundle bundle = new Bundle();
							bundle.putSerializable("audioStatus", statusBean);
							backIntent.putExtras(bundle);
							sendBroadcast(backIntent);
						}
					} else {
						repeatTimes = 1;
						reInitMediaPlayer();
					}
				}
				// The ticker stops here. A replay restarts it from onPrepared.
				handler.removeCallbacks(runnable);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer also call the completion listener, so repeat
				// handling runs after an error too.
				handler.removeCallbacks(runnable);
				playerDataSourceSetted = false;
				statusBean.status = PLAY_STATUS_PAUSE;
				sendAudioPlayStatus();
				return false;
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Buffering start and end switch between loading and playing. Every info event
				// also sends an immediate status broadcast.
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					statusBean.status = PLAY_STATUS_LOADING;
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					statusBean.status = PLAY_STATUS_PLAYING;
					break;
				// network bandwidth info
				case 703:
					statusBean.status = PLAY_STATUS_LOADING;
					break;
				default:
					break;
				}
				sendAudioPlayStatus();
				LogUtils.e(TAG, "setOnInfoListener() what=" + what + " extra="
						+ extra);
				return false;
			}
		});
	}

	/**
	 * Release followed by a new instance returns the player to the idle state with all listeners
	 * attached. Any reference to the old player is invalid afterwards.
	 */
	private void reInitMediaPlayer() {
		mediaPlayer.release();
		mediaPlayer = null;
		initMediaPlayer();
	}

	/**
	 * Created during service construction on the main thread, so ticks run on the same thread as
	 * the receiver and the listeners.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			sendAudioPlayStatus();
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Handles ACTION_PLAY. The bean is created lazily here, and the other handlers assume a play
	 * command has already arrived.
	 */
	private void audioPlay(Intent intent) {
		LogUtils.e(TAG, "audioPlay()");
		if (statusBean == null) {
			statusBean = new AudioPlayStatusBean();
		}
		// Set before the URL checks, so an ignored duplicate play still marks the status as
		// playing.
		statusBean.status = PLAY_STATUS_PLAYING;
		AudioInfoBean audioInfoBean = (AudioInfoBean) intent.getExtras().get(
				"audioInfo");
		if (audioInfoBean != null) {
			LogUtils.e(TAG, "now url = " + statusBean.url + " | new url = "
					+ audioInfoBean.url);
			// start only for a new url, or for the same url once all repeats are done
			if (TextUtils.isEmpty(statusBean.url)
					|| !audioInfoBean.url.equals(statusBean.url)
					|| (repeatedTimes == repeatTimes
							&& statusBean.url.equals(audioInfoBean.url)
							&& !TextUtils.isEmpty(audioInfoBean.url))) {
				LogUtils.e(TAG, "here");
				audioInfo = audioInfoBean;
				statusBean.url = audioInfoBean.url;
				if (!TextUtils.isEmpty(audioInfoBean.url)) {
					if (audioInfoBean.allTime > 0) {
						allSeconds = audioInfoBean.allTime;
					} else {
						allSeconds = 0;
					}
					if (audioInfoBean.totalLength > 0) {
						totalLength = audioInfoBean.totalLength;
					} else {
						totalLength = 0;
					}
					repeatedTimes = 0;
					statusBean.allTime = allSeconds;
					statusBean.totalLength = totalLength;
					statusBean.playedSeconds = 0;
					statusBean.downloadedLength = 0;
					// The cache name is the last URL segment. For example, ".../a/b.mp3" becomes
					// BaseAudioDir + "b.mp3".
					localPath = Constant.BaseAudioDir
							+ audioInfoBean.url.substring(audioInfoBean.url
									.lastIndexOf("/") + 1);
					localFile = new File(localPath);
					if (localFile.exists()) {
						playAudio(localFile.getPath(), false);
					} else {
						// Streaming and downloading run side by side, and later plays use the
						// cached copy once the rename has happened.
						playAudio(audioInfo.url, true);
						// Inserts "-temp" before the last dot, so "b.mp3" becomes "b-temp.mp3".
						// This expects localPath to contain a dot.
						String loadingFilePath = localPath.substring(0,
								localPath.lastIndexOf("."))
								+ "-temp"
								+ localPath.substring(localPath.lastIndexOf("."));
						loadingFile = new File(loadingFilePath);
						loadAudio();
					}
				} else {
					LogUtils.e(TAG, "audioInfo parameters error");
				}
			}
		} else {
			LogUtils.e(TAG, "can't get audioInfo from bundle");
		}
	}

	/**
	 * Local files are prepared and started synchronously. Network paths use prepareAsync and start
	 * in onPrepared unless paused meanwhile.
	 */
	private void playAudio(String path, boolean isNetResource) {
		LogUtils.e(TAG, "playAudio(" + path + "," + isNetResource + ")");
		try {
			if (!isNetResource) {
				playLocalFile = true;
				// A cached file counts as fully downloaded so that progress shows complete.
				totalLength = localFile.length();
				downloadedLength = totalLength;
			} else {
				playLocalFile = false;
			}

			reInitMediaPlayer();
			mediaPlayer.setDataSource(path);
			// A stream counts as set only once onPrepared has run.
			playerDataSourceSetted = !isNetResource;
			if (isNetResource) {
				mediaPlayer.prepareAsync();
				return;
			}
			mediaPlayer.prepare();
			mediaPlayer.start();
			allSeconds = mediaPlayer.getDuration() / 1000;
		} catch (IOException e) {
			e.printStackTrace();
			playerDataSourceSetted = false;
			statusBean.status = PLAY_STATUS_PAUSE;
		}
	}

	private void loadAudio() {
		// Only the latest track downloads.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		// These final copies tie the rename to this download, even if a later track reassigns
		// localFile and loadingFile.
		final File downloading = loadingFile, downloaded = localFile;
		httpHandler = http.download(audioInfo.url, loadingFile.getPath(), true,
				false, new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						exception.printStackTrace();
						LogUtils.e(TAG, "http.download.onFailure() : "
								+ exception.getMessage() + "---msg:" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<File> finishFile) {
						downloading.renameTo(downloaded);
						LogUtils.e(TAG, "http.download.onSuccess()");
					}

					@Override
					public void onCancelled() {
						LogUtils.e(TAG, "http.download.onCancelled()");
						super.onCancelled();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress values are shared with refreshStatusBean and are reported on
						// the next tick.
						totalLength = total;
						downloadedLength = current;
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onStart() {
						LogUtils.e(TAG, "http.download.onStart()");
						super.onStart();
					}

				});
	}

	/**
	 * Copies the player's state into the shared bean. Durations go from milliseconds to whole
	 * seconds, so 183500 ms becomes 183. It runs on every tick and also on info and error events.
	 */
	private void refreshStatusBean() {
		statusBean.allTime = mediaPlayer.getDuration() / 1000;
		statusBean.totalLength = totalLength;
		statusBean.playedSeconds = mediaPlayer.getCurrentPosition() / 1000;
		statusBean.downloadedLength = downloadedLength;
		statusBean.playLocalAudio = playLocalFile;
		statusBean.repeatTimes = repeatTimes;
		if (mediaPlayer.isPlaying()) {
			allPlayedSeconds += 1;
			SharedPreferenceHelper.saveSharedPreferencesInt("playedTime",
					allPlayedSeconds);
		}
	}

	private void sendAudioPlayStatus() {
		refreshStatusBean();
		Intent intent = new Intent(ACTION_GET_PLAYSTATUS_FEEDBACK);
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioStatus", statusBean);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
	 * Runs on the main thread, the same thread as the handler and player callbacks, so the shared
	 * fields are not locked.
	 */
	class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.e(TAG, "onReceive() action = " + action);
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(ACTION_SET_REPEAT)) {
					repeatTimes = intent.getExtras().getInt("repeatTimes", 1);
					LogUtils.e(TAG, "set repeatTimes = " + repeatTimes);
				} else if (action.equals(ACTION_PLAY)) {
					audioPlay(intent);
				} else if (action.equals(ACTION_PAUSE)) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						statusBean.status = PLAY_STATUS_PAUSE;
					} else if (!playerDataSourceSetted) {
						// a stream still preparing stays paused once ready
						statusBean.status = PLAY_STATUS_PAUSE;
					}
				} else if (action.equals(ACTION_RESUME)) {
					// A finished (or failed) track starts over on a new player, prepared or not.
					if (!mediaPlayer.isPlaying() && (playerDataSourceSetted
							|| statusBean != null && statusBean.status == PLAY_STATUS_FINISH)) {
						LogUtils.e(TAG, "ACTION_RESUME");
						if (statusBean.status == PLAY_STATUS_FINISH) {
							repeatedTimes = 0;
							reInitMediaPlayer();
							if (localFile.exists()) {
								playAudio(localFile.getPath(), false);
							} else {
								playAudio(audioInfo.url, true);
							}
						} else {
							mediaPlayer.start();
						}
						statusBean.status = PLAY_STATUS_PLAYING;
					}
				} else if (action.equals(ACTION_SEEK)) {
					// The extra is in seconds and converted to milliseconds, so 90 becomes 90000.
					// The default -1 and the value 0 are both ignored.
					int seek = intent.getIntExtra("seek", -1);
					LogUtils.e(TAG, "ACTION_SEEK to:" + seek + ":"
							+ playerDataSourceSetted);
					if (seek > 0 && playerDataSourceSetted) {
						mediaPlayer.seekTo(seek * 1000);
					}
				} else if (action.equals(ACTION_STOP_SERVICE)) {
					// stopSelf leads to onDestroy, which releases the player, the receiver and the
					// download.
					stopSelf();
				}
			}
		}
	}
}
