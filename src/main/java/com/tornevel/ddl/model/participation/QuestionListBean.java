/*
 * Extends the shared server response with a checkpoint's question list, its turn and sub-turn
 * numbers, and a star total.
 */
package com.tornevel.ddl.model.participation;

import com.tornevel.ddl.model.BaseServerResponseBean;

import java.util.List;

/**
 * 
 * 闯关使用的QuestionListBean
 *
 */
public class QuestionListBean extends BaseServerResponseBean {
	
	/**
	 * 问题列表
	 */
	public List<QuestionForCheckpointBean> questions;
	/**
	 * 第几次闯关
	 */
	public int turn;
	/**
	 * 子闯关
	 */
	public int subTurn;
	public int totalStars;
}
