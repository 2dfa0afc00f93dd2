package com.tornevel.ddl.model.participation;

/**
 * One selectable vote option holding its own count and share.
 */
public class ChooseBean {
	
	/**
	 * 主键ID
	 */
	public String id;
	/**
	 * 选项内容
	 */
	public String activityContent;
	/**
	 * 选票票数
	 */
	public int num;
	/**
	 * 选票比例
	 */
	public double rate;
	/**
	 * 图片
	 */
	public String pic;
	/**
	 * 是否投票
	 */
	public boolean votedItem;
	
}
