/*
 * Turns learning-content server responses into app objects, setting the success flag and error
 * message on fields inherited from BaseJson. jsonLearningList flattens modules into one list of
 * LearnItemVO rows, and jsonCurrentPt reads a single point count. Neither method clears those
 * fields first, so after a parse error they keep the values from the previous response.
 */
package com.tornevel.ddl.json;

import com.tornevel.ddl.model.LearnItemVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningJson extends BaseJson {

    public LearningJson() {
        super();
    }

    /**
     * 根据获取地址相应字符串，提取学习内容列表
     */
    public ArrayList<LearnItemVO> jsonLearningList(String jsonString) {
        // Null means empty input, a failed response or an exception, and one bad module or item
        // discards the whole list.
        ArrayList<LearnItemVO> table = null;
        if (!"".equals(jsonString)) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                success = obj.optBoolean("success", false);
                if (success) {
                    table = new ArrayList<LearnItemVO>();
                    JSONArray modulesJSON = obj.optJSONArray("modules");
                    int size = modulesJSON.length();

                    for (int i = 0; i < size; i++) {
                        JSONObject modulesItemJson = (JSONObject) modulesJSON.get(i);
                        LearnItemVO learnItemVO = new LearnItemVO();
                        learnItemVO.name = modulesItemJson.optString("moduleName");
                        // Each module gives a title row and then its items: module A with two
                        // items and module B with one yield the rows A, A1, A2, B, B1.
                        learnItemVO.isTitle = true;
                        table.add(learnItemVO);

                        JSONArray itemsJSON = modulesItemJson.optJSONArray("items");
                        int count = itemsJSON.length();
                        for (int j = 0; j < count; j++) {
                            JSONObject itemJson = (JSONObject) itemsJSON.get(j);
                            LearnItemVO itemVO = new LearnItemVO();
                            // Index restarts at 1 in every module.
                            itemVO.index = j + 1;
                            itemVO.name = "第" + itemJson.optInt("page") + "页  "
                                    + itemJson.optString("itemName");
                            itemVO.isTitle = false;
                            itemVO.allTime = itemJson.optInt("duration");
                            itemVO.audioUrl = itemJson.optString("fileUrl");
                            // optString yields an empty string when fileSize is missing, so a
                            // missing or non-numeric size throws here and the method returns null.
                            itemVO.totalLength = Long.parseLong(itemJson.optString("fileSize"));
                            itemVO.id = itemJson.optString("itemId");
                            table.add(itemVO);
                        }
                    }

                } else {
                    errorMsg = obj.optString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
                table = null;
            }
        }
        return table;
    }

    /**
     * Returns 0 on empty input, a failed response, a parse error or a missing currentPt, so check
     * success to tell these cases apart.
     */
    public int jsonCurrentPt(String jsonString) {
        int pt = 0;
        if (!"".equals(jsonString)) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                success = obj.optBoolean("success", false);
                if (success) {
                    pt = obj.optInt("currentPt");
                } else {
                    errorMsg = obj.optString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pt;
    }

}
