/*
 * Common base for server replies: a success flag, an error code and a message, inherited by the
 * result beans.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class BaseServerResponseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean success;// 消息是否返回正常
    public int errorcode;// 服务器返回的异常状态码
    public String msg;// 服务器返回的异常状态信息
}
