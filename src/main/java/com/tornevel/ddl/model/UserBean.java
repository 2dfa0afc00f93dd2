/*
 * Serializable user profile: identity and avatar, unread message count, child details, delivery
 * contact, activity counts, region, level progress and role. It holds data only, and level, point
 * and pointValue start as empty strings rather than null.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uid;
    public String username;
    public String nickName;
    public String headIcon;
    public String levelPic;
    public int unreadMessageCount;
    public Children child;// 孩子信息
    public String phone;

    public String receivedAddress;
    public String receivedName;
    public String receivedPhone;
    public String receivedPost;
    /**
     * 参赛信息
     */
    public int applyNum;// 活动参赛数量
    public int voteNum;// 活动投票数量

    public int trackNum;// 动态数量
    public int photoNum;// 相册数量

    public String city;
    public String province;
    public String area;

    // 等级信息
    public String level = "";
    public int needPoint;// 还需：分值
    public String nextlevel;// 下一等级：等级名称
    /**
     * point and pointValue are strings, not numbers, unlike needPoint.
     */
    public String point = "";
    public String pointValue = "";
    /**用户角色*/
    public int role;
    /**
     * 是否有下一个等级
     */
    public boolean hasNextLevel;

}
