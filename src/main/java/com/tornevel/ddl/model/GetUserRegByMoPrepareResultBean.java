/*
 * Server reply adding an SMS number and an SMS content string to the base fields.
 */
package com.tornevel.ddl.model;

public class GetUserRegByMoPrepareResultBean extends BaseServerResponseBean {
    public String smsNumber;
    public String smsContent;
}
