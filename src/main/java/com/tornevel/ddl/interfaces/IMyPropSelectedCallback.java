package com.tornevel.ddl.interfaces;

/**
 * 选中道具回调
 */
public interface IMyPropSelectedCallback {
    //选中道具
    public void onSelected(int pos);

    //取消选中道具
    public void onUnselected(int pos);
}
