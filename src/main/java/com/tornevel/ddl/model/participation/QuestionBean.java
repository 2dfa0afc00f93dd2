package com.tornevel.ddl.model.participation;

import java.util.List;

/**
 * @ClassName: QuestionBean 
 * 
 */
public class QuestionBean {
	/**
	 * 问题id
	 */
	public String questionId;
	/**
	 * 问题
	 */
	public String question;
	/**
	 * 答案key
	 */
	public String answerKey;
	/**
	 * 问题图片(是否有图片)
	 */
	public String questionImage;
	/**
	 * 背景音乐
	 */
	public String musicPath;
	/**
	 * 答案
	 */
	public List<AnswerBean> chooseOptions;
	
}
