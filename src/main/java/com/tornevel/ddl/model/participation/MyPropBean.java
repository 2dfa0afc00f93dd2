/*
 * Pairs a prop definition with its owner's uid, its held count and a selection flag.
 */
package com.tornevel.ddl.model.participation;

/**
 * @ClassName: MyPropBean 
 * @Description: 我的道具
 * 
 */
public class MyPropBean {
	public String id;
	public PropBean propsConfigInfo;
	public String uid;
	/**
	 * 道具数量【消耗品和多选消耗品有】
	 */
	public int count;
	public boolean selected;
}
