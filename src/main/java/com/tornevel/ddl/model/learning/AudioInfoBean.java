/*
 * Describes one audio file by its URL, play length in seconds and total size in bytes.
 */
package com.tornevel.ddl.model.learning;

import java.io.Serializable;

public class AudioInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * url
	 */
	public String url;
	/**
	 * 播放时间(秒)
	 */
	public int allTime = 0;
	/**
	 * 音频文件总大小(字节)
	 */
	public long totalLength = 0;
}
