/*
 * Records, for one question id, whether it was answered right, as an integer flag.
 */
package com.tornevel.ddl.model.participation;

/**
 * @ClassName: CheckpointResultAnswerBean 
 * 
 */
public class CheckpointResultAnswerBean {
	public String questionId;
	public int isRightFlag;
}
