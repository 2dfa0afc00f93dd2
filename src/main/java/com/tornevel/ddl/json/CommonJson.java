/*
 * Parses the daily login reward reply into a Reward and the reply listing web page addresses into
 * an HtmlURL. Both return null for the empty string or on any exception, and on a false success
 * flag they copy msg into errorMsg.
 */
package com.tornevel.ddl.json;

import com.tornevel.ddl.model.HtmlURL;
import com.tornevel.ddl.model.Reward;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonJson extends BaseJson {

    public Reward jsonReward(String result) {
        Reward reward = null;
        if ("".equals(result)) {
            return reward;
        }
        try {
            JSONObject resultJson = new JSONObject(result);
            success = resultJson.optBoolean("success", false);
            if (success) {
                reward = new Reward();
                JSONArray awardsJson = resultJson.optJSONArray("awards");
                int length = awardsJson.length();
                for (int i = 0; i < length; i++) {
                    // Awards are written into the array the Reward already holds; a longer JSON
                    // array overflows it, and the index error makes the method return null.
                    reward.awards[i] = awardsJson.getInt(i);
                }
                // Below, the reward picks one award by awardsIndex: awards [5, 10, 20] with
                // awardsIndex 2 gives 20, and a missing index gives the first entry.
                reward.loginDays = resultJson.optInt("loginDays");
                reward.hadAwarded = resultJson.optBoolean("hadAwarded");
                //奖励数量
                reward.reward = reward.awards[resultJson.optInt("awardsIndex")];
            } else {
                errorMsg = resultJson.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reward = null;
        }
        return reward;
    }


    public HtmlURL jsonHtmlRUL(String result) {
        HtmlURL htmlURL = null;
        if ("".equals(result)) {
            return htmlURL;
        }
        try {
            JSONObject resultJson = new JSONObject(result);
            success = resultJson.optBoolean("success", false);
            if (success) {
                htmlURL = new HtmlURL();
                // Each of the four nested objects is required: optJSONObject returns null for a
                // missing key and the following call throws, so no partial HtmlURL is returned.
                htmlURL.lotteryURL = (resultJson.optJSONObject("lotteryUrl")).optString("url");
                JSONObject artJson = resultJson.optJSONObject("artHelpUrl");
                htmlURL.artActivityURL = artJson.optString("officeDynamicUrl");
                htmlURL.artIntroURL = artJson.optString("art");
                htmlURL.artClassURL = artJson.optString("artCourse");
                htmlURL.artTeacherURL = artJson.optString("artTeacher");
                htmlURL.trackIntroURL = (resultJson.optJSONObject("clueUrl")).optString("clueUrl");
                htmlURL.shareURL = (resultJson.optJSONObject("html5UrlPrex")).optString("html5UrlPrex");
            } else {
                errorMsg = resultJson.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            htmlURL = null;
        }
        return htmlURL;
    }
}
