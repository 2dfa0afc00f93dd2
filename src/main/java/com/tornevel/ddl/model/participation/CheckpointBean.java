package com.tornevel.ddl.model.participation;

/**
 * @ClassName: CheckpointBean
 * @Description: 闯关bean
 * 
 */
public class CheckpointBean {
	
	/**
	 * 关卡id
	 */
	public String id;
	/**
	 * 关卡名称
	 */
	public String name;
	/**
	 * 关卡logo
	 */
	public int pic;
	/**
	 * 对应的闯关记录logkey
	 */
	public String logKey;
	
}
