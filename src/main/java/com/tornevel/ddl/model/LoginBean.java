/*
 * Login reply that adds the user id to the base status fields.
 */
package com.tornevel.ddl.model;

/**
 * 接口：用户登录服务器响应的Bean
 * 
 */
public class LoginBean extends BaseServerResponseBean {
    public String uid;// 用户登录：用户ID
}
