/*
 * Uses the remote player service through its binder interface, as a client would. Robolectric
 * creates the service, its onBind result is wrapped by the interface stub, and a registered client
 * collects every status the service pushes. One item from a two-entry list is played with a repeat
 * count of two, through loading, download into the audio directory, playing, finishing and replay.
 */
package com.tornevel.ddl.learning;

import static org.junit.Assert.*;

import android.content.Intent;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.interfaces.IAudioPlayerClient;
import com.tornevel.ddl.interfaces.IAudioPlayerService;
import com.tornevel.ddl.model.learning.AudioItem;
import com.tornevel.ddl.model.learning.AudioList;
import com.tornevel.ddl.service.RemotAudioPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J32 the remote audio player service. */
public class RemotePlayerTest extends AppTest {

	@Test
	public void aBoundCallerPlaysAnItemAndReadsTheStatus() throws Exception {
		// Every source reports 1000 ms of length and no preparation delay, so one idle second
		// covers one whole play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// With the local copy gone, the service has to fetch the item from its URL and write it to
		// the audio directory.
		new File(Constant.BaseAudioDir, "b2u1.wav").delete();
		RemotAudioPlayerService service = Robolectric.buildService(RemotAudioPlayerService.class).create().get();
		IAudioPlayerService player = IAudioPlayerService.Stub.asInterface(service.onBind(new Intent(context(), RemotAudioPlayerService.class)));
		List<AudioItem> updates = new ArrayList<>();
		player.registerClient(new IAudioPlayerClient.Stub() {
			@Override
			public void updateStatus(AudioItem status) {
				updates.add(status);
			}
		});
		AudioList list = new AudioList();
		// Index 1 selects the second entry, b2u1.wav, so the m1u1.wav entry is never played here.
		list.setPlayIndex(1);
		list.setPlayList(Arrays.asList(new AudioItem(backend().fileUrl("m1u1.wav")), new AudioItem(backend().fileUrl("b2u1.wav"))));
		// With 1000 ms audio, a repeat count of two spans the two idle seconds below.
		player.setRepeatTimes(2);
		player.setPlayAudioList(list);
		// Straight after the list is handed over, the item is still loading, because its download
		// has not finished.
		assertEquals(RemotAudioPlayerService.PLAY_STATUS_LOADING, player.getPlayStatus().getStatus());

		waitFor(() -> new File(Constant.BaseAudioDir, "b2u1.wav").exists());
		AudioItem status = player.getPlayStatus();
		assertEquals(backend().fileUrl("b2u1.wav"), status.getUrl());
		assertEquals(backend().fileLength("b2u1.wav"), status.getTotalLength());
		// A loaded length equal to the total length shows the whole file was fetched before play
		// began.
		assertEquals(status.getTotalLength(), status.getLoadedLongth());
		assertEquals(RemotAudioPlayerService.PLAY_STATUS_PLAYING, status.getStatus());
		// assertSame holds because asInterface returns the local stub inside one process, so the
		// status read is the very object last pushed to the client.
		assertSame(status, updates.get(updates.size() - 1));

		// Played twice, as set, then finished; asked for again, it plays again.
		idle(1000);
		// After the first 1000 ms play, the second repetition is running, so the status is still
		// playing.
		assertEquals(RemotAudioPlayerService.PLAY_STATUS_PLAYING, player.getPlayStatus().getStatus());
		idle(1000);
		assertEquals(RemotAudioPlayerService.PLAY_STATUS_FINISH, player.getPlayStatus().getStatus());
		// playAudio(1) reports playing straight away, because the file is now local and takes no
		// preparation time.
		player.playAudio(1);
		assertEquals(RemotAudioPlayerService.PLAY_STATUS_PLAYING, player.getPlayStatus().getStatus());
	}
}
