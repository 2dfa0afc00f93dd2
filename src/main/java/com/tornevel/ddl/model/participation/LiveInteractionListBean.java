/*
 * Holds a list of LiveInteractionBean entries under the field questions.
 */
package com.tornevel.ddl.model.participation;

import java.util.List;

/**
 * @ClassName: LiveInteractionListBean 
 * @Description: 直播互动bean 
 * 
 */
public class LiveInteractionListBean {
	public List<LiveInteractionBean> questions;
}
