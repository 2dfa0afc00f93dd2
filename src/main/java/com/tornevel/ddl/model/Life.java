/*
 * Serializable leisure item: a description, a small cover picture address and an array of large
 * picture addresses.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class Life implements Serializable{
	private static final long serialVersionUID = 1L;
	/**虚拟_id*/
	public String lifeId;
	/**描述信息*/
	public String intro;
	/**封面小图地址*/
	public String picUrl;
	/**大图地址*/
	public String[] picList;
	
}
