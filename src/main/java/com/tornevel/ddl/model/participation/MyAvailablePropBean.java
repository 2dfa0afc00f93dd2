package com.tornevel.ddl.model.participation;

/**
 * @ClassName: MyAvailablePropBean 
 * @Description: 我的道具
 * 
 */
public class MyAvailablePropBean {
	/**
	 * 是否可用
	 */
	public boolean enableFlag;
	/**
	 * 是否被选中
	 */
	public boolean selected;
	/**
	 * 道具id
	 */
	public int type;
	/**
	 * 道具数量【消耗品和多选消耗品有】
	 */
	public int count;
}
