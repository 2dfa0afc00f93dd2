package com.tornevel.ddl.model.participation;

/**
 * @ClassName: LiveInteractionBean 
 * @Description: 直播互动bean 
 * 
 */
public class LiveInteractionBean {
}
