package com.tornevel.ddl.model.participation;

import java.util.ArrayList;

/**
 * 
 * 报名列表内用户信息列表
 *
 */
public class ApplyUserListBean {
	
	/**
	 * 用户列表
	 */
	public ArrayList<UserInfoBean> users;

}
