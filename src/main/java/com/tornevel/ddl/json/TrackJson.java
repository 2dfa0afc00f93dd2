/*
 * Parses a paged list of growth-track clues into Track objects and stores page, pageNum, the
 * success flag or the error message on inherited fields. Each clue's text, status, location,
 * author and formatted creation date are copied, and its files become picture addresses.
 */
package com.tornevel.ddl.json;

import com.tornevel.ddl.model.Track;
import com.tornevel.ddl.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackJson extends BaseJson {

	public TrackJson() {
		super();
	}

	/**
	 * 根据获取地址相应字符串，提取成长足迹列表
	 */
	public ArrayList<Track> jsonTrackList(String jsonString) {
		ArrayList<Track> table = null;
		if (!"".equals(jsonString)) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				success = obj.optBoolean("success", false);
				if (success) {
					// Page values are stored before the list is read, so they stay updated even
					// when a later entry fails and the method returns null.
					page = obj.optInt("page");
					pageNum = obj.optInt("pageNum");
					table = new ArrayList<Track>();
					JSONArray cluesJson = obj.optJSONArray("allClues");
					int length = cluesJson.length();
					for (int i = 0; i < length; i++) {
						JSONObject trackJson = cluesJson.getJSONObject(i);
						Track track = new Track();
						track.intro = trackJson.optString("desc");
						track.status = trackJson.optInt("status");
						track.location = trackJson.optString("location");
						track.uploadTime = DateUtil.getCustomDate(trackJson.optLong("createTime"), "yyyy-MM-dd");
						track.author = trackJson.optString("nickname");
						JSONArray picsJson = trackJson.optJSONArray("files"); 
						// A missing files array counts as empty, as for a text-only clue; the later
						// entries are read too.
						if(picsJson ==null ){
							//主要针对图片数组为空时报错
							picsJson = new JSONArray();
						}
						int size = picsJson.length();
						track.picList = new String[size];
						
						for (int j = 0; j < size; j++) {						
							JSONObject picJson = picsJson.getJSONObject(j);
							// Only the first file supplies the small cover picture, so a clue with
							// no files leaves picUrl null and picList empty.
							if(j==0){
								track.picUrl = picJson.optString("smallFile");
							}
							track.picList[j] = picJson.optString("file");
						}
						table.add(track);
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
