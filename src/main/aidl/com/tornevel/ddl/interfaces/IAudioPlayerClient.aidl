package com.tornevel.ddl.interfaces;

import com.tornevel.ddl.model.learning.AudioItem;

interface IAudioPlayerClient {
	void updateStatus(in AudioItem status);
}
