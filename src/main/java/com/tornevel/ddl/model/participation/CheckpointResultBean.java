/*
 * Extends the shared server response with the outcome of a checkpoint attempt: right and wrong
 * counts, two pass flags, the star total and pt.
 */
package com.tornevel.ddl.model.participation;

import com.tornevel.ddl.model.BaseServerResponseBean;

/**
 * @ClassName: CheckpointResultBean 
 * 
 */
public class CheckpointResultBean extends BaseServerResponseBean {
	/**
	 * 答对题数
	 */
	public int rightCount;
	/**
	 * 答错题数
	 */
	public int wrongCount;
	/**
	 * 是否完成（攻关成功）
	 */
	public boolean isPassed;
	/**
	 * 总的星星数
	 */
	public int totalStars;
	/**
	 * 是否为第一次闯关
	 */
	public boolean hasPassed;
	public int pt;
}
