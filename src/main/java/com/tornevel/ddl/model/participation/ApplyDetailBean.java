package com.tornevel.ddl.model.participation;

import com.tornevel.ddl.model.FieldBean;

import java.util.ArrayList;

/**
 * 
 * 报名详情bean
 *
 */
public class ApplyDetailBean extends EventBean {
	
	/**
	 * 已报名人数
	 */
	public int personNum;
	/**
	 * 详情
	 */
	public String activityDetailRich;
	/**
	 * 表单字段
	 */
	public ArrayList<FieldBean> fields;
	/**
	 * 已报名用户
	 */
	public ArrayList<UserInfoBean> joinUser;
	
}
