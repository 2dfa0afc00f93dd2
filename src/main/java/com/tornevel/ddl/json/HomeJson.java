/*
 * Parses home-screen replies: the user profile into a UserBean, notifications into Message items
 * with a display time, and a paged picture list. Each method returns null for the empty string and
 * stores the top-level success flag in the inherited field. It builds its result only when the
 * flag is true and otherwise copies msg into errorMsg. Any exception, such as a non-numeric part
 * or kidGender or a missing messages or pics array, is printed and makes the result null.
 * jsonPhoto also updates page and pageNum for paging.
 */
package com.tornevel.ddl.json;

import com.tornevel.ddl.model.Children;
import com.tornevel.ddl.model.Message;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeJson extends BaseJson {

    /**
     * 解析返回信息
     *
     * @param result 需要解析的字符串
     * @return 用户个人信息
     */
    public UserBean jsonUserInfo(String result) {
        UserBean userInfo = null;
        if ("".equals(result)) {//解析为空
            return userInfo;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            if (success) {
                userInfo = new UserBean();
                userInfo.nickName = resultJSON.optString("nickname");
                userInfo.username = resultJSON.optString("username");
                userInfo.phone = resultJSON.optString("phone");
                // optString yields an empty string for a missing phone, and in that case the
                // username is used as the phone.
                if (userInfo.phone == null || "".equals(userInfo.phone)) {
                    userInfo.phone = resultJSON.optString("username");
                }
                userInfo.headIcon = resultJSON.optString("headIcon");
                userInfo.levelPic = resultJSON.optString("levelPic");
                // Numbers are kept as strings: pt 120 becomes "120", and a missing or non-numeric
                // pt becomes "0".
                userInfo.point = resultJSON.optInt("pt") + "";
                userInfo.pointValue = resultJSON.optInt("ptValue") + "";
                userInfo.city = resultJSON.optString("city");
                userInfo.province = resultJSON.optString("province");
                userInfo.area = resultJSON.optString("area");

                // part must be numeric: a missing key gives "", and the NumberFormatException
                // discards the whole profile. A part of 0 is stored as role 3, so role 0 never
                // reaches the caller, while 2 stays 2.
                userInfo.role = Integer.parseInt(resultJSON.optString("part"));
                if (userInfo.role == 0) {
                    userInfo.role = 3;
                }
                userInfo.level = resultJSON.optString("levelName");
                userInfo.voteNum = resultJSON.optInt("activity_type_2_num");//投票数
                userInfo.photoNum = resultJSON.optInt("activityType1Num");//摄影数
                userInfo.applyNum = resultJSON.optInt("activity_type_4_num");//报名数
                userInfo.trackNum = resultJSON.optInt("clueNum");//跟拍数
                userInfo.nextlevel = resultJSON.optString("nextLevelName");//下一等级名称
                userInfo.hasNextLevel = resultJSON.optBoolean("hasNextLevel");//是否还有下一等级
                userInfo.needPoint = resultJSON.optInt("nextLevelPoint");//下一等级所需积分
                userInfo.unreadMessageCount = resultJSON.optInt("unreadMessageCount");

                userInfo.receivedPhone = resultJSON.optString("receivedPhone");
                userInfo.receivedAddress = resultJSON.optString("receivedAddress");
                userInfo.receivedName = resultJSON.optString("receivedName");
                userInfo.receivedPost = resultJSON.optString("receivedPost");


                //取第一个孩子
                JSONArray childrenJson = resultJSON.optJSONArray("children");
                // Only the first child is read; an absent or empty children array leaves
                // userInfo.child unset.
                if (childrenJson != null && childrenJson.length() != 0) {
                    JSONObject childJson = (JSONObject) childrenJson.get(0);
                    Children child = new Children();
                    child.childName = childJson.optString("kidName");
                    child.birthday = childJson.optString("kidAge");
                    // kidGender must parse as an integer, otherwise the whole profile is lost;
                    // birthday is taken from kidAge.
                    child.sex = Integer.parseInt(childJson.optString("kidGender"));
                    userInfo.child = child;
                }
            } else {

                errorMsg = resultJSON.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * 解析通知信息
     */
    public ArrayList<Message> jsonMessage(String result) {
        ArrayList<Message> list = null;
        if ("".equals(result)) {//解析为空
            return list;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            if (success) {
                list = new ArrayList<Message>();
                JSONArray messagesJson = resultJSON.optJSONArray("messages");
                int size = messagesJson.length();
                for (int i = 0; i < size; i++) {
                    // A non-object element fails the cast and voids the whole message list.
                    JSONObject msgJson = (JSONObject) messagesJson.get(i);
                    Message m = new Message();
                    m.mid = msgJson.optString("id");
                    m.title = msgJson.optString("title");
                    m.content = msgJson.optString("message");
                    m.time = msgJson.optString("time");
                    // Any nonzero readFlag counts as read; a missing flag gives 0, so the message
                    // is unread.
                    m.isread = msgJson.optInt("readFlag") != 0;

                    // The time string read above is always replaced here. A missing createTime
                    // gives 0, which is formatted like any other timestamp.
                    long createTime = msgJson.optLong("createTime");
                    // When DateUtil.getDayNum gives the same value for createTime and for now,
                    // getTime formats the stamp; otherwise getCustomDate does.
                    int dayNum = DateUtil.getDayNum(createTime);
                    int currentDayNum = DateUtil.getDayNum(new Date().getTime());
                    if (dayNum == currentDayNum) {
                        m.time = DateUtil.getTime(createTime);
                    } else {
                        m.time = DateUtil.getCustomDate(createTime);
                    }
                    list.add(m);
                }
            } else {
                errorMsg = resultJSON.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 发现美图
     */
    public ArrayList<Picture> jsonPhoto(String result) {
        ArrayList<Picture> list = null;
        if ("".equals(result)) {
            return list;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            // page and pageNum are read before the success check, so a failed reply still updates
            // them; missing keys give 0.
            page = resultJSON.optInt("page");
            pageNum = resultJSON.optInt("pageNum");
            if (success) {
                list = new ArrayList<Picture>();
                JSONArray picListJSON = resultJSON.optJSONArray("pics");
                // A missing pics array makes length() throw, so null is returned rather than an
                // empty list.
                int size = picListJSON.length();
                for (int i = 0; i < size; i++) {
                    JSONObject pisJson = (JSONObject) picListJSON.get(i);
                    Picture picture = new Picture();
                    picture.picId = pisJson.optString("id");
                    picture.smallPic = pisJson.optString("picUrl");
                    picture.bigPic = pisJson.optString("bigPicUrl");
                    picture.desc = pisJson.optString("picDesc");
                    picture.width = pisJson.optInt("width");
                    picture.height = pisJson.optInt("height");
                    list.add(picture);
                }
            } else {

                errorMsg = resultJSON.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;

    }
}
