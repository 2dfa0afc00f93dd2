package com.tornevel.ddl.model.participation;

import com.tornevel.ddl.model.BaseServerResponseBean;

import java.util.ArrayList;

/**
 * @ClassName: DifficultyLevelListBean 
 * @Description: 难度列表bean
 * 
 */
public class DifficultyLevelListBean extends BaseServerResponseBean {
	
	/**
	 * 可挑战的子类型
	 */
	public ArrayList<DifficultyLevelBean> subPassInfos;

}
