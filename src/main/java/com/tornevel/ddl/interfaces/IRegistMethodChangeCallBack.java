package com.tornevel.ddl.interfaces;

/**
 * 报名方式切换回调
 */
public interface IRegistMethodChangeCallBack {
    //至短信报名
    public void changeToSMSRegist();

    //至在线报名
    public void changeToOnLineRegist();
}
