package com.tornevel.ddl.model.participation;

/**
 * @ClassName: PropBean 
 * @Description: 道具
 * 
 */
public class PropBean {
	/**
	 * 道具类型 
	 */
	public int type;
	/**
	 * 道具id
	 */
	public String id;
	/**
	 * 道具名称
	 */
	public String name;
	/**
	 * 缩略图名称
	 */
	public String thumbnail;
	/**
	 * 方舟铃铛变身缩略图名称(原始)
	 */
	public String thumbnailSmall;
	/**
	 * 道具缩略图网络地址
	 */
	public String thumbnailUrl;
	/**
	 * 道具作用
	 */
	public String function;
	/**
	 * 道具价格
	 */
	public int price;
	/**
	 * 道具数量【消耗品和多选消耗品有】
	 */
	public int count;
}
