/*
 * Parses the beauty-baby activity replies: an advertisement list with nested sign-up fields,
 * user-filled data and vote activities, a vote list, and a paged film picture list. Each method
 * returns null for the exact empty string and records the top-level success flag in the inherited
 * field. It builds its result only when that flag is true and otherwise copies msg into errorMsg.
 * Any exception, including a missing required array or an unparseable number, is printed and makes
 * the whole result null. Besides the return value, jsonBeautifulbaby sets babyIndex and
 * jsonVoteList sets hasDone for the caller to read afterwards.
 */
package com.tornevel.ddl.json;

import com.tornevel.ddl.model.ADBean;
import com.tornevel.ddl.model.FieldBean;
import com.tornevel.ddl.model.FieldResultBean;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.model.Vote;
import com.tornevel.ddl.model.VoteActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautifulbabyJson extends BaseJson {
    /**
     * Position in the most recent advertisement list of the last ad whose jumpType is 1. It is
     * never reset, so it keeps an older value, initially 0, when no ad matches.
     */
    public int babyIndex = 0;

    public ArrayList<ADBean> jsonBeautifulbaby(String result) {
        ArrayList<ADBean> list = null;
        if ("".equals(result)) {//解析为空
            return list;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            if (success) {
                // A missing advertisements array yields null here, and the length() call below
                // throws, so the method returns null.
                JSONArray dataJSONArray = resultJSON.optJSONArray("advertisements");
                list = new ArrayList<ADBean>();
                int dataSize = dataJSONArray.length();
                for (int i = 0; i < dataSize; i++) {
                    // The cast throws for a non-object element, voiding the whole list like any
                    // other error.
                    JSONObject dataJSONObject = (JSONObject) dataJSONArray.get(i);
                    ADBean adBean = new ADBean();
                    adBean.adId = dataJSONObject.optString("id");
                    adBean.scanPic = dataJSONObject.optString("pic", "");
                    adBean.intro = dataJSONObject.optString("desc");
                    adBean.shortDesc = dataJSONObject.optString("shortDesc");
                    // Newlines in these four text blocks become HTML line breaks, for example
                    // "Line1\nLine2" turns into "Line1<br>Line2".
                    adBean.placeHotLine = (dataJSONObject.optString("placeHotLine")).replaceAll("\n", "<br>");
                    adBean.registDesc = (dataJSONObject.optString("registDesc")).replaceAll("\n", "<br>");
                    adBean.competitionDesc = (dataJSONObject.optString("competitionDesc")).replaceAll("\n", "<br>");
                    adBean.competitionArrange = (dataJSONObject.optString("competitionArrange")).replaceAll("\n", "<br>");
                    // This hasDone is per advertisement and separate from the inherited hasDone
                    // field.
                    adBean.hasDone = (dataJSONObject.optBoolean("hasDone"));
                    adBean.registActivityId = dataJSONObject.optString("registActivityId");
                    adBean.jumpType = dataJSONObject.optInt("jumpType");
                    // activityId is read from the jumpParamOrUrl key, not from an activityId key.
                    adBean.activityId = dataJSONObject.optString("jumpParamOrUrl");
                    adBean.activityType = dataJSONObject.optString("activityType");
                    adBean.urlTitle = dataJSONObject.optString("jumpParamOrUrlTitle");
                    // With jumpType 1 ads at positions 1 and 3, babyIndex ends as 3, since each
                    // match overwrites it.
                    if (adBean.jumpType == 1) {
                        babyIndex = i;
                    }
                    //用户报名栏目名称
                    ArrayList<FieldBean> fields = new ArrayList<FieldBean>();
                    JSONArray fieldsJson = dataJSONObject.optJSONArray("fields");
                    if (fieldsJson != null) {
                        int fieldsSize = fieldsJson.length();
                        for (int j = 0; j < fieldsSize; j++) {
                            JSONObject fieldJSONObject = (JSONObject) fieldsJson.get(j);
                            FieldBean fieldBean = new FieldBean();
                            fieldBean.displayOrder = fieldJSONObject.optInt("displayOrder");
                            fieldBean.fieldName = fieldJSONObject.optString("fieldName");
                            fieldBean.fieldDesc = fieldJSONObject.optString("fieldDesc");
                            // fieldType is parsed from its string form: a JSON 2 or "2" gives 2,
                            // but a missing key gives "" and the NumberFormatException voids the
                            // whole advertisement list.
                            fieldBean.fieldType = Integer.parseInt(fieldJSONObject.optString("fieldType"));
                            fieldBean.isRequired = fieldJSONObject.optBoolean("isRequired");
                            fields.add(fieldBean);
                        }
                        adBean.fields = fields;
                    }

                    //用户填入的报名信息
                    ArrayList<FieldResultBean> userFilledData = new ArrayList<FieldResultBean>();
                    JSONArray userFilledDataJson = dataJSONObject.optJSONArray("userFilledData");
                    if (userFilledDataJson != null) {
                        int userFilledDataSize = userFilledDataJson.length();
                        for (int j = 0; j < userFilledDataSize; j++) {
                            JSONObject userDataJSONObject = (JSONObject) userFilledDataJson.get(j);
                            FieldResultBean fieldResultBean = new FieldResultBean();
                            fieldResultBean.fieldDesc = userDataJSONObject.optString("fieldDesc");
                            fieldResultBean.fieldName = userDataJSONObject.optString("fieldName");
                            // Unlike FieldBean, the filled-data fieldType stays a string, so a
                            // non-numeric value here does not fail the parse.
                            fieldResultBean.fieldType = userDataJSONObject.optString("fieldType");
                            fieldResultBean.fieldValue = userDataJSONObject.optString("fieldValue");
                            fieldResultBean.filePathSmall = userDataJSONObject.optString("filePathSmall");
                            fieldResultBean.filePath = userDataJSONObject.optString("filePath");
                            userFilledData.add(fieldResultBean);
                        }
                        adBean.userFilledData = userFilledData;
                    }

                    //选择的活动
                    ArrayList<VoteActivity> voteActivityList = new ArrayList<VoteActivity>();
                    JSONArray votesActivitiesJson = dataJSONObject.optJSONArray("votesActivities");
                    if (votesActivitiesJson != null) {
                        int votesActivitySize = votesActivitiesJson.length();
                        for (int j = 0; j < votesActivitySize; j++) {
                            JSONObject votesActivitiesJSONObject = (JSONObject) votesActivitiesJson.get(j);
                            VoteActivity voteActivity = new VoteActivity();
                            voteActivity.activityId = votesActivitiesJSONObject.optString("activityId");
                            voteActivity.activityName = votesActivitiesJSONObject.optString("activityName");
                            voteActivityList.add(voteActivity);
                        }
                        adBean.voteActivityList = voteActivityList;
                    }
                    list.add(adBean);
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

    public ArrayList<Vote> jsonVoteList(String result) {
        ArrayList<Vote> list = null;
        if ("".equals(result)) {//解析为空
            return list;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            if (success) {
                // hasDone is written only on success, so a failed reply leaves the value from an
                // earlier call.
                hasDone = resultJSON.optBoolean("hasDone");
                // chooseItems is required: without it length() throws and null is returned.
                JSONArray chooseItemsJson = resultJSON.optJSONArray("chooseItems");
                int size = chooseItemsJson.length();
                list = new ArrayList<Vote>();
                for (int i = 0; i < size; i++) {
                    // getJSONObject throws for a non-object element, which discards the whole vote
                    // list.
                    JSONObject voteJson = chooseItemsJson.getJSONObject(i);
                    Vote vote = new Vote();
                    vote.voteId = voteJson.optString("id");
                    vote.name = voteJson.optString("activityContent");
                    vote.pic = voteJson.optString("pic");
                    // voteNum defaults to 0 and voted to false when num or votedItem is missing.
                    vote.voteNum = voteJson.optInt("num");
                    vote.voted = voteJson.optBoolean("votedItem");
                    list.add(vote);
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

    public ArrayList<Picture> jsonFilm(String result) {
        ArrayList<Picture> list = null;
        if ("".equals(result)) {
            return list;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            // page and pageNum are read before checking success, so they change even for a failed
            // reply; missing keys become 0.
            page = resultJSON.optInt("page");
            pageNum = resultJSON.optInt("pageNum");
            if (success) {
                list = new ArrayList<Picture>();
                // Film pictures use the smallUrl, bigUrl, width and height keys, and leave picId
                // and desc at their defaults.
                JSONArray picListJSON = resultJSON.optJSONArray("pics");
                int size = picListJSON.length();
                for (int i = 0; i < size; i++) {
                    JSONObject pisJson = (JSONObject) picListJSON.get(i);
                    Picture picture = new Picture();
                    picture.smallPic = pisJson.optString("smallUrl");
                    picture.bigPic = pisJson.optString("bigUrl");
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
