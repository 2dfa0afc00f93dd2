/*
 * Server reply adding the registration mode as a string.
 */
package com.tornevel.ddl.model;

public class RegistModelBean extends BaseServerResponseBean{
    public String mode;//注册模式
}
