package com.tornevel.ddl.model.participation;

/**
 * 
 * 用户排序bean
 *
 */
public class RankingUserInfoBean {
	/**
	 * 用户昵称
	 */
	public String nickName;
	/**
	 * 用户头像
	 */
	public String headIcon;
	/**
	 * 积分
	 */
	public int credit;
	/**
	 * 排序数
	 */
	public int rankNum;
	/**
	 * 所属省份
	 */
	public String provinceName;
	/**
	 * 用户id
	 */
	public String uid;
}
