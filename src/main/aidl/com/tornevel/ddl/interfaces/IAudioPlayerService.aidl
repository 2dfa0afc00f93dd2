package com.tornevel.ddl.interfaces;

import com.tornevel.ddl.interfaces.IAudioPlayerClient;
import com.tornevel.ddl.model.learning.AudioItem;
import com.tornevel.ddl.model.learning.AudioList;

interface IAudioPlayerService {
	void setPlayAudioList(in AudioList playlist);
	AudioItem getPlayStatus();
	void registerClient(IAudioPlayerClient client);
	void playAudio(int index);
	void setRepeatTimes(int repeatTimes);
}
