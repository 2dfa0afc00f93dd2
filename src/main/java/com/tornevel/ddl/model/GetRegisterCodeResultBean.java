/*
 * Server reply adding one code string to the base status fields.
 */
package com.tornevel.ddl.model;

public class GetRegisterCodeResultBean extends BaseServerResponseBean{
    public String code;
}
