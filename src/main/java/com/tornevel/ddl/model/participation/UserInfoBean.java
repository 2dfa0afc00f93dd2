package com.tornevel.ddl.model.participation;

/**
 * 
 * 用户信息bean
 *
 */
public class UserInfoBean {
	
	/**
	 * 用户昵称
	 */
	public String nickName;
	/**
	 * 用户头像
	 */
	public String headIcon;
	/**
	 * 排序数
	 */
	public String rankNum;
	/**
	 * 所在省份名称
	 */
	public String provinceName;
	/**
	 * 宝宝性别
	 */
	public String childSex;
	/**
	 * 积分(悦鼎币)
	 */
	public String credit;
	
}
