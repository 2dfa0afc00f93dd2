/*
 * Parses the leisure-content response into a list of Life objects, one for each entry in the
 * recreations array, and sets the inherited success and errorMsg fields. Each entry's small
 * picture and description are copied directly, and its bigPics objects become the picList string
 * array. lifeId is left unset.
 */
package com.tornevel.ddl.json;

import com.tornevel.ddl.model.Life;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeJson extends BaseJson {

	public LifeJson() {
		super();
	}

	/**
	 * 根据获取地址相应字符串，提取休闲内容列表
	 */
	public ArrayList<Life> jsonLeisure(String jsonString) {
		// Null on empty input, a failed response or any exception, so one bad entry discards the
		// whole list.
		ArrayList<Life> table = null;
		if (!"".equals(jsonString)) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				success = obj.optBoolean("success", false);
				if (success) {
					table = new ArrayList<Life>();
					JSONArray recreationsJson = obj.optJSONArray("recreations");
					int length = recreationsJson.length();
					for (int i = 0; i < length; i++) {
						JSONObject lifeJson = recreationsJson.getJSONObject(i);
						Life life = new Life();
						life.picUrl = lifeJson.optString("smallPic");
						life.intro = lifeJson.optString("description");
						JSONArray picsJson = lifeJson.optJSONArray("bigPics");
						// A missing bigPics array counts as empty: the entry is kept without big
						// pictures and the later ones are read.
						if(picsJson ==null ){
							//主要针对图片数组为空时报错
							picsJson = new JSONArray();
						}
						int size = picsJson.length();
						// picList length always equals the number of bigPics entries: two entries
						// give a two-element array.
						life.picList = new String[size];
						
						for (int j = 0; j < size; j++) {						
							JSONObject picJson = picsJson.getJSONObject(j);
							life.picList[j] = picJson.optString("bigPic");
						}
						table.add(life);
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

}
