/*
 * Serializable picture record with id, small and large addresses, a description and int width and
 * height.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class Picture implements Serializable{
	private static final long serialVersionUID = 1L;

	public String picId;
	public String smallPic;
	public String bigPic;
	public String desc;
	public int width;
	public int height;

	
}
