package com.tornevel.ddl.model.participation;

import java.util.ArrayList;

/**
 * @ClassName: CheckpointResultUploadBean 
 * 
 */
public class CheckpointResultUploadBean {
	/**
	 * 用户id
	 */
	public String uid;
	/**
	 * 第n次闯关
	 */
	public int turn;
	/**
	 * 每次闯关，支持有多次子闯关（connect2相连）
	 */
	public int subTurn;
	/**
	 * 闯关种类（关卡id）
	 */
	public int passType;
	/**
	 * 子闯关种类
	 */
	public int subPassType;
	/**
	 * 答题结果
	 */
	public ArrayList<CheckpointResultAnswerBean> answers;
}
