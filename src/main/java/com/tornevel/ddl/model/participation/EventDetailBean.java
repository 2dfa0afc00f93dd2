/*
 * Adds vote details to an activity summary: counts, choice items and pictures, plus a message, a
 * success flag and an error code.
 */
package com.tornevel.ddl.model.participation;

import java.util.ArrayList;

public class EventDetailBean extends EventBean {
	public String msg;
	public boolean success;
	public int errorcode;
	/**
	 *已投票数量
	 */
	public int personNum;
	public int pt;
	public int pv;
	/**
	 * 支持数
	 */
	public int currentPt;
	public ArrayList<ChooseBean> chooseItems;
	public ArrayList<PicBean> pics;
	
}
