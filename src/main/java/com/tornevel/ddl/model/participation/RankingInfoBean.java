/*
 * Extends the shared server response with one page of a ranking: the page number, the total page
 * count, the current user's score and rank, and the listed user entries.
 */
package com.tornevel.ddl.model.participation;

import com.tornevel.ddl.model.BaseServerResponseBean;

import java.util.ArrayList;

/**
 * @ClassName: RankingInfoBean 
 * @Description: 排行榜bean
 * 
 */
public class RankingInfoBean extends BaseServerResponseBean {
	/**
	 * 第几页
	 */
	public int page;
	/**
	 * 当前用户积分
	 */
	public int currentUserCredit;
	/**
	 * 当前用户排序
	 */
	public int currentUserRank;
	/**
	 * 总页数
	 */
	public int pageNum;
	public ArrayList<RankingUserInfoBean> userinfos;
}
