/*
 * Pairs a filter title with whether that filter is currently selected.
 */
package com.tornevel.ddl.model.participation;

public class SortBean { 
	/**显示刷选条件**/  
	public String title;  
	/**当前刷选条件的状态，是否被选中 **/  
	public boolean isSelect;  
	public SortBean(String title, boolean isSelect) {  
		this.title = title;  
		this.isSelect = isSelect;  
	}  
}
