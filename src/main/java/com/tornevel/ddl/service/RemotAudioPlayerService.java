/*
 * Plays a list of remote audio items for a bound client, one item at a time, by first downloading
 * each file to local storage and then playing the local copy with MediaPlayer. A client calls
 * registerClient, then setPlayAudioList or playAudio, and reads progress through getPlayStatus.
 * checkAndPlayAudio decides whether a request restarts playback. toPlayAudio picks either the
 * local file or a download whose success callback starts playback. The current AudioItem
 * (playItemStatus) is shared state: it is written by the player listeners and download callbacks,
 * and returned to the client. playedTimes and audioRepeatTimes together control how many times a
 * finished track is replayed.
 */
package com.tornevel.ddl.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.interfaces.IAudioPlayerClient;
import com.tornevel.ddl.interfaces.IAudioPlayerService;
import com.tornevel.ddl.model.learning.AudioItem;
import com.tornevel.ddl.model.learning.AudioList;
import com.tornevel.ddl.util.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public class RemotAudioPlayerService extends Service {
	public static final String TAG = RemotAudioPlayerService.class
			.getSimpleName();
	
	/**
	 * Status codes written into the current AudioItem through setStatus, which is how the client
	 * sees loading, playing and finished states.
	 */
	public static final int PLAY_STATUS_LOADING = 0;
	public static final int PLAY_STATUS_PLAYING = 1;
	public static final int PLAY_STATUS_PAUSE = 2;
	public static final int PLAY_STATUS_FINISH = 3;
	private AudioList playList;
	private AudioItem playItemStatus;
	private int playIndex;
	private MediaPlayer mediaPlayer;
	/**
	 * Number of times each track plays in total; -1 means repeat without end. setRepeatTimes turns
	 * other values of zero or below into 1.
	 */
	private int audioRepeatTimes = 1;
	/**
	 * Completions counted since the last toPlayAudio; compared with audioRepeatTimes both on
	 * completion and when a repeat request arrives.
	 */
	private int playedTimes;
	/**
	 * Set only by registerClient; getPlayStatus pushes status to it.
	 */
	private IAudioPlayerClient playerClient;
	private final IAudioPlayerService.Stub mBinder = new IAudioPlayerService.Stub() {

		@Override
		public void setPlayAudioList(AudioList playlist)
				throws RemoteException {

			// The list is stored before validation, so even a rejected list replaces the previous
			// one for later playAudio calls.
			RemotAudioPlayerService.this.playList = playlist;
			RemotAudioPlayerService.this.playIndex = playList.getPlayIndex();

			/**
			 * 检查传过来的播放参数是否合格
			 */
			if (playIndex < 0
					|| playList.getPlayList() == null
					|| playIndex >= playList.getPlayList().size()) {
				LogUtils.e(TAG, "parameters error");
				return;
			}
			/* 合格则继续检查播放状态 */
			RemotAudioPlayerService.this.playItemStatus = playList
					.getPlayList().get(playIndex);

			// May start nothing if the item's URL is already playing and its repeats are not used
			// up.
			checkAndPlayAudio();

		}

		@Override
		public AudioItem getPlayStatus() throws RemoteException {
			// The same AudioItem instance is both pushed to the client and returned, so both see
			// the status the listeners last wrote.
			playerClient.updateStatus(playItemStatus);
			return playItemStatus;
		}

		@Override
		public void registerClient(IAudioPlayerClient client)
				throws RemoteException {
			playerClient = client;
		}

		@Override
		public void playAudio(int index) throws RemoteException {

			// Relies on a playlist already set by setPlayAudioList; with three items, index 3 or
			// -1 is rejected and the current item is kept.
			if (index < 0
					|| playList.getPlayList() == null
					|| index >= playList.getPlayList().size()) {
				LogUtils.e(TAG,
						"parameters error . index out of bunder");
				return;
			}
			playIndex = index;
			playItemStatus = playList.getPlayList().get(playIndex);

			checkAndPlayAudio();

		}

		@Override
		public void setRepeatTimes(int repeatTimes) throws RemoteException {
			// Worked cases: 0 or -5 become 1, -1 stays as the endless marker, and 3 stays 3. The
			// new value is also used by the completion check of the track already playing.
			if (repeatTimes <= 0 && repeatTimes != -1) {
				audioRepeatTimes = 1;
			} else {
				audioRepeatTimes = repeatTimes;
			}
		};

	};

	private String playingAudioUrl;

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.e(TAG, "onBind()");
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Cancelling the download stops its callbacks from starting playback after the service is
		// gone.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Called before every local play, so each play, including a repeat, gets a fresh player with
	 * the listeners below.
	 */
	private void initMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				LogUtils.e(TAG, "mediaPlayer.onCompletion()");
				// With audioRepeatTimes 3, completions raise playedTimes to 1 and 2 and replay
				// each time; the third completion sets FINISH, so the file is heard three times.
				playedTimes++;
				if (audioRepeatTimes == -1 || playedTimes < audioRepeatTimes) {
					playLocalAudio();
				} else {
					playItemStatus.setStatus(PLAY_STATUS_FINISH);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {

			}
		});
		mediaPlayer.setOnInfoListener(new OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Buffering start and info code 703 both show as loading, and buffering end shows
				// as playing again; the event is logged whatever the code.
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					playItemStatus.setStatus(PLAY_STATUS_LOADING);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					playItemStatus.setStatus(PLAY_STATUS_PLAYING);
					break;
				case 703:
					playItemStatus.setStatus(PLAY_STATUS_LOADING);
					break;

				}
				LogUtils.e(TAG, "setOnInfoListener() what=" + what
						+ " extra=" + extra);
				return false;
			}
		});
	}

	/**
	 * 检查此时要播放的音频，是否与已经播放的音频不同，或者已经播放音频的次数已经超过设定值
	 */
	private void checkAndPlayAudio() {
		// A different http URL always starts playing. The current URL restarts only once
		// playedTimes reaches audioRepeatTimes, so -1 makes every repeat request restart.
		if (isNewUrl(playItemStatus.getUrl())) {
			playingAudioUrl = playItemStatus.getUrl();
			toPlayAudio();
		} else if (playedTimes >= audioRepeatTimes) {
			// Also reached for URLs not starting with http, which isNewUrl never treats as new;
			// playingAudioUrl then keeps its earlier value.
			toPlayAudio();
		}
	}

	private void toPlayAudio() {
		LogUtils.e(TAG, "toPlayAudio");
		// Resetting here starts a new repeat cycle, so the check in checkAndPlayAudio only fires
		// again after this cycle's repeats end.
		playedTimes = 0;
		if (isAudioDownloaded()) {
			playLocalAudio();
		} else {
			playOnLineAudio();
		}
	}

	private boolean isNewUrl(String newUrl) {
		boolean newAudio = false;
		if (!TextUtils.isEmpty(newUrl)
				&& newUrl.toLowerCase().startsWith("http")) {
			if (TextUtils.isEmpty(playingAudioUrl)) {
				newAudio = true;
			} else if (!playingAudioUrl.equals(newUrl)) {
				newAudio = true;
			}
		}
		return newAudio;
	}

	private String localPath;
	private File localFile;

	private boolean isAudioDownloaded() {
		// This also sets localPath and localFile, which startDownloadTask reads, so it must run
		// before a download starts. The name is the text after the
		// last '/', e.g. ".../x/song.mp3" gives BaseAudioDir + "song.mp3".
		localPath = Constant.BaseAudioDir
				+ playItemStatus.getUrl().substring(
						playItemStatus.getUrl().lastIndexOf("/") + 1);
		LogUtils.e(TAG, "filePath = " + localPath);
		localFile = new File(localPath);
		if (localFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	private void playOnLineAudio() {
		LogUtils.e(TAG, "playOnLineAudio()");
		// Nothing plays yet; playback starts from the download's onSuccess once the whole file is
		// on disk.
		startDownloadTask();
	}

	private void playLocalAudio() {
		LogUtils.e(TAG, "playOnLineAudio()");
		initMediaPlayer();
		try {
			mediaPlayer.setDataSource(localPath);
			// prepare() is synchronous and blocks until the local file is ready, so start() can
			// follow at once. On IOException the status is left unchanged.
			mediaPlayer.prepare();
			mediaPlayer.start();
			playItemStatus.setStatus(PLAY_STATUS_PLAYING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private HttpUtils http = new HttpUtils();
	private HttpHandler httpHandler;
	private File loadingFile;
	private long downloadedLength;

	private void startDownloadTask() {
		LogUtils.e(TAG, "startDownloadTask()");

		// Example: ".../song.mp3" downloads to ".../song-temp.mp3", so a partial file never has
		// the name isAudioDownloaded looks for.
		String fileName = localPath.substring(0, localPath.lastIndexOf(".")) + "-temp"
				+ localPath.substring(localPath.lastIndexOf("."));
		loadingFile = new File(fileName);
		// These values are copied into finals because localPath, localFile and playItemStatus can
		// be replaced by a newer request before this download ends.
		final File downloading = loadingFile, downloaded = localFile;
		final String url = playItemStatus.getUrl();
		// Only the newest handler is kept, and only that one is cancelled in onDestroy. Resume
		// mode appends to an existing temp file left by an earlier attempt.
		httpHandler = http.download(url,
				loadingFile.getPath(),
				true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// Failure is only logged; the item's status and the temp file are left as
						// they are.
						exception.printStackTrace();
						LogUtils.e(TAG, "http.download.onFailure() : "
								+ exception.getMessage() + "---msg:" + message);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Renaming after completion makes the final name appear only for whole
						// files.
						downloading.renameTo(downloaded);
						LogUtils.e(TAG, "http.download.onSuccess()");
						// Comparing with the item current now, not the one at start, keeps a late
						// download of an older track from interrupting the track the user moved
						// to.
						if (url.equals(playItemStatus.getUrl())) {
							playLocalAudio();
						}
					}

					@Override
					public void onCancelled() {
						LogUtils.e(TAG, "http.download.onCancelled()");
						super.onCancelled();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress is written to whichever item is current now, even if this
						// download belongs to an earlier one.
						playItemStatus.setTotalLength(total);
						playItemStatus.setLoadedLongth(current);
						LogUtils.e(TAG, "http.download.onLoading() --- total:"
								+ total + "|current=" + downloadedLength);

						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onStart() {
						LogUtils.e(TAG, "http.download.onStart()");
						super.onStart();
					}

				});

	}
}
