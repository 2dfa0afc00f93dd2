package com.tornevel.ddl.model.participation;

/**
 * @ClassName: MyPtBean 
 * @Description: 我的pt
 * 
 */
public class MyPtBean {
	/** 剩余pt数 */
	public int pt;
	/** 收入pt数 */
	public int incomePt;
	/** 消费pt数 */
	public int consumePt;
}
