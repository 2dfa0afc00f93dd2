/*
 * Serializable message record with id, title, content, a time string and a read flag.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class Message implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**消息ID*/
	public String mid;
	/**消息标题*/
	public String title;
	/**消息内容*/
	public String content;
	/**消息时间*/
	public String time;
	/** 是否已读*/
	public boolean isread;
}
