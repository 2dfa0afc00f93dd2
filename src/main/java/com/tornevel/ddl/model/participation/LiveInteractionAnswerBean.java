/*
 * Extends the shared server response with three integer counters: pt, pv and currentPt.
 */
package com.tornevel.ddl.model.participation;

import com.tornevel.ddl.model.BaseServerResponseBean;

/**
 * @ClassName: LiveInteractionAnswerBean 
 * @Description: 直播互动bean 
 * 
 */
public class LiveInteractionAnswerBean extends BaseServerResponseBean {
	public int pt;
	public int pv;
	public int currentPt;
}
