/*
 * Extends the shared server response with the list of props the user owns.
 */
package com.tornevel.ddl.model.participation;

import com.tornevel.ddl.model.BaseServerResponseBean;

import java.util.ArrayList;

/**
 * @ClassName: MyPropListBean 
 * @Description: 我的道具列表
 * 
 */
public class MyPropListBean  extends BaseServerResponseBean {
	public ArrayList<MyPropBean> myProps;
}
