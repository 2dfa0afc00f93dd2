/*
 * Reply to a profile update adding points, a task-finished flag and its message.
 */
package com.tornevel.ddl.model;

public class SetUserInfoResultBean extends BaseServerResponseBean{
    public int pt;
    public boolean finishTaskFlag;
    public String finishTaskMsg;
}
