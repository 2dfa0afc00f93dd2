/*
 * Wraps a list of activity summaries with a message and a success flag.
 */
package com.tornevel.ddl.model.participation;

import java.util.ArrayList;

/**
 * 
 * 活动列表bean
 *
 */
public class EventListBean {
	
	public String msg;
	public boolean success;
	public ArrayList<EventBean> activities;
	
}
