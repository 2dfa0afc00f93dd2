package com.tornevel.ddl.model.participation;

/**
 * @ClassName: DifficultyLevelBean
 * @Description: 难度等级bean
 * 
 */
public class DifficultyLevelBean {
	
	/**
	 * 难度logkey
	 */
	public String logKey;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * icon
	 */
	public int pic;
	/**
	 * 是否已过关
	 */
	public int passFlag;
	/**
	 * 是否已上锁
	 */
	public int lockFlag;
	/**
	 * 对应的难度
	 */
	public int subPassType;
	
}
