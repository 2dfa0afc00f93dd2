/*
 * Listener for one HTTP request's lifecycle, receiving start and finish signals, an offline
 * notice, and string results or failure messages.
 */
package com.tornevel.ddl.interfaces;

/**
 * http请求成功失败回调
 */
public interface IHttpCallBack {
    public void requestStart();

    public void requestFinish();

    public void requestOffLine();

    public void requestSuccess(String result);

    public void requestFailure(String msg);

    public void successCallBack(String result);
}
