/*
 * One-method listener handed the raw result string when the PT value changes.
 */
package com.tornevel.ddl.interfaces;

/**
 * 积分变化 更新相应的数据
 */
public interface IPTChangeCallBack {
    public void PTChanged(String result);
}
