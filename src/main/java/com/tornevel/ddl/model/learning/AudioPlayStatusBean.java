package com.tornevel.ddl.model.learning;

/**
 * 音频播放进度bean
 *
 */
public class AudioPlayStatusBean extends AudioInfoBean{


	/**
	 * 已下载音频长度(字节)
	 */
	public long downloadedLength;
	/**
	 *已播放音频累计时长(秒)
	 */
	public int playedSeconds;
	/**
	 * 是否播放过本地音频(一旦有一次播放本地，以后音频一直视为下载的音频)
	 */
	public boolean playLocalAudio;
	/**
	 * 状态(0:已下载;1:未下载;2:下载失败)
	 */
	public int status;
	/**
	 * 重复次数：用户播放音频累计播放次数
	 */
	public int repeatTimes;
	
}
