/*
 * Content for a share: a title, text, a picture reference, a link and an optional in-memory
 * Bitmap.
 */
package com.tornevel.ddl.model;

import android.graphics.Bitmap;

public class SnsBean {
	public String title;
	public String content;
	public String pic;
	public String url;
	public Bitmap bitmap;
	
	public SnsBean(){
		
	}
	/**
	 * Assigns all five fields, while the no-argument constructor leaves them null.
	 */
	public SnsBean(String title, String content, String pic, String url,
			Bitmap bitmap) {
		super();
		this.title = title;
		this.content = content;
		this.pic = pic;
		this.url = url;
		this.bitmap = bitmap;
	}
	
	
}
