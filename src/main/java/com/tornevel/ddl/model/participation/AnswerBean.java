/*
 * Holds one answer choice: its key, its text and its image field.
 */
package com.tornevel.ddl.model.participation;

public class AnswerBean {
	
	/**
	 * 答案ID
	 */
	public String questionOptionKey;
	/**
	 * 答案内容
	 */
	public String questionOption;
	/**
	 * 答案图片(是否有图片)
	 */
	public String questionOptionImage;
}
