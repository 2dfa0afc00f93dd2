/*
 * Extends the shared server response with the list of props that are available to the user.
 */
package com.tornevel.ddl.model.participation;

import com.tornevel.ddl.model.BaseServerResponseBean;

import java.util.ArrayList;

/**
 * @ClassName: MyAvailablePropListBean 
 * @Description: 我的道具列表
 * 
 */
public class MyAvailablePropListBean  extends BaseServerResponseBean {
	public ArrayList<MyAvailablePropBean> props;
}
