/*
 * Parses server JSON replies for the art education screens into an ArtApply or lists of Picture.
 * Each method follows the BaseJson pattern: the exact empty string returns null at once, and the
 * top-level success flag is stored in the inherited field. A true flag builds the result; a false
 * one copies msg into errorMsg. Any exception while parsing is printed and turns the result into
 * null, so callers detect failure by null and read errorMsg for the server's reason.
 */
package com.tornevel.ddl.json;

import com.tornevel.ddl.model.ArtApply;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 艺术教育解析类
 */
public class ArtJson extends BaseJson {

    /**
     * 在线报名
     *
     * @return 是否报名等信息
     */
    public ArtApply jsonOnlineApply(String result) {
        ArtApply artApply = null;
        // Only the exact empty string short-circuits here; any other malformed text reaches the
        // parser and ends in the catch block.
        if ("".equals(result)) {//解析为空
            return artApply;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            if (success) {
                artApply = new ArtApply();
                artApply.isRigisted = resultJSON.optBoolean("isRigisted", false);
                JSONObject artApplyJSON = resultJSON.optJSONObject("registInfo");
                // Profile fields are filled only when Utils.isEmpty reports registInfo as not
                // empty; otherwise the ArtApply carries just isRigisted.
                if (!Utils.isEmpty(artApplyJSON)) {
                    artApply.name = artApplyJSON.optString("name");
                    artApply.age = artApplyJSON.optString("age");
                    artApply.sex = artApplyJSON.optString("sex");
                    artApply.city = artApplyJSON.optString("city");
                    artApply.phone = artApplyJSON.optString("phone");
                    artApply.trainingClass = artApplyJSON.optString("trainingClass");
                }
            } else {
                errorMsg = resultJSON.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            artApply = null;
        }
        return artApply;
    }


    /**
     * 艺术成长日记 晒娃
     */
    public ArrayList<Picture> jsonStudent(String result) {
        ArrayList<Picture> list = null;
        if ("".equals(result)) {
            return list;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            // page and pageNum are read before the success check, so they update even for a failed
            // reply, and missing keys give 0.
            page = resultJSON.optInt("page");
            pageNum = resultJSON.optInt("pageNum");
            if (success) {
                list = new ArrayList<Picture>();
                JSONArray picListJSON = resultJSON.optJSONArray("totalData");
                // A missing totalData array makes optJSONArray return null, so length() throws and
                // the catch returns null instead of an empty list.
                int size = picListJSON.length();
                for (int i = 0; i < size; i++) {
                    JSONObject pisJson = (JSONObject) picListJSON.get(i);
                    Picture picture = new Picture();
                    picture.picId = pisJson.optString("id");
                    picture.smallPic = pisJson.optString("smallPic");
                    picture.bigPic = pisJson.optString("bigPic");
                    picture.desc = pisJson.optString("desc");
                    picture.width = pisJson.optInt("smallPicWidth");
                    picture.height = pisJson.optInt("smallPicHeight");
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

    /**
     * Parses the offline-application reply into Pictures; unlike jsonStudent it leaves page and
     * pageNum untouched.
     */
    public ArrayList<Picture> jsonOfflineApply(String result) {
        ArrayList<Picture> list = null;
        if ("".equals(result)) {
            return list;
        }
        try {
            JSONObject resultJSON = new JSONObject(result);
            success = resultJSON.optBoolean("success", false);
            if (success) {
                list = new ArrayList<Picture>();
                JSONArray dataJson = resultJSON.optJSONArray("totalData");
                int length = dataJson.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws if an element is not an object, which discards the
                    // whole list rather than skipping that entry.
                    JSONObject picJson = dataJson.getJSONObject(i);
                    Picture picture = new Picture();
                    // Only the pic URL is stored, in bigPic; every other Picture field keeps its
                    // default.
                    picture.bigPic = picJson.optString("pic");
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
