/*
 * Serializable record of one advertisement or activity entry: display text and picture, a jump
 * type, activity identifiers, the user's filled form values and field definitions, vote activities
 * and competition descriptions.
 */
package com.tornevel.ddl.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ADBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String adId;
    public String scanPic;
    public String shortDesc;
    public String urlTitle;
    public String intro;
    public int jumpType;
    public String activityId;
    public String activityType;
    public ArrayList<FieldResultBean> userFilledData;
    public String registActivityId;
    public boolean hasDone;
    public ArrayList<FieldBean> fields;//字段列表
    public ArrayList<VoteActivity> voteActivityList;
    public String competitionDesc;
    public String placeHotLine;
    public String registDesc;
    public String competitionArrange;
}
