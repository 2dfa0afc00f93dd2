/*
 * Describes one checkpoint question with snake_case fields: text, image, answer key, question
 * type, a list of parcelable answer options, and further string flags.
 */
package com.tornevel.ddl.model.participation;

import java.util.ArrayList;

/**
 * 
 * 闯关使用的QuestionBean
 *
 */
public class QuestionForCheckpointBean {
	/**
	 * 主键id
	 */
	public String id;
	/**
	 * 问题
	 */
	public String question;
	/**
	 * 答案key
	 */
	public String answer_key;
	/**
	 * 问题图片
	 */
	public String question_image;
	/**
	 * 选项列表
	 */
	public ArrayList<AnswerOptionBean> options;
	/**
	 * 类型[1：单选题；2：多选题]
	 */
	public String question_type;
	public String pass_type;
	public String random;
	public String new_flag;
	
}
