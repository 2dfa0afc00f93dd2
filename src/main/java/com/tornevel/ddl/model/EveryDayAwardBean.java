/*
 * Daily-login reward reply adding award values, today's claimed flag, login-day count and
 * awardsIndex.
 */
package com.tornevel.ddl.model;

public class EveryDayAwardBean extends BaseServerResponseBean {
    public int[] awards;
    public boolean hadAwarded;//今天是否已经领取积分
    public int loginDays;//累计登录天数
    public int awardsIndex;
}
