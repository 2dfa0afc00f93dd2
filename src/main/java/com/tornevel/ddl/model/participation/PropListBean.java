/*
 * Wraps the list of prop definitions with a success flag and a message.
 */
package com.tornevel.ddl.model.participation;

import java.util.ArrayList;

/**
 * @ClassName: PropListBean 
 * @Description: 道具列表
 * 
 */
public class PropListBean {
	public boolean success;
	public String msg;
	public ArrayList<PropBean> props;
}
