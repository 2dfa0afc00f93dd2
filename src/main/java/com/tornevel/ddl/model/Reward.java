/*
 * Serializable login-reward state: a reward count, an awards array with three slots by default,
 * login days and today's claimed flag.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

public class Reward implements Serializable {
	private static final long serialVersionUID = 1L;
	/**连击天数*/
	public int reward;
	/**每日登陆的奖励积分数数组*/
	public int[] awards = new int[3];
	/**累计登陆天数*/
	public int loginDays;
	/**今天是否已领取积分*/
	public boolean hadAwarded;//false-没领取 true:已领取
}
