/*
 * Fetches the current user's profile once, when the service is created, and caches it in shared
 * preferences. It posts the stored uid, Constant.vsn and ctype "1" to getUserInfo, and the service
 * stops itself in requestFinish.
 */
package com.tornevel.ddl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.model.UserInfoBean;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.google.gson.Gson;

import java.util.HashMap;

public class GetUserInfoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("uid", SharedPreferenceHelper.getSharedPreferences("uid"));
		postParams.put("vsn", Constant.vsn);
		postParams.put("ctype", "1");
		String url = Constant.BaseLocation + "getUserInfo";
		HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {
			
			@Override
			public void successCallBack(String JSONDatas) {
				Gson gson = new Gson();
				UserInfoBean userInfoBean = gson.fromJson(JSONDatas, UserInfoBean.class);
				// Values are stored only when parsing gives a bean with success set; otherwise the
				// earlier cached values remain.
				if (userInfoBean != null && userInfoBean.success) {
					SharedPreferenceHelper.saveSharedPreferences("headicon", userInfoBean.headIcon);
					// Numeric fields are stored as strings because saveSharedPreferences is used
					// here.
					SharedPreferenceHelper.saveSharedPreferences("pt", String.valueOf(userInfoBean.pt));
					SharedPreferenceHelper.saveSharedPreferences("pv", String.valueOf(userInfoBean.ptValue));
					SharedPreferenceHelper.saveSharedPreferences("username", userInfoBean.username);
				}
			}
			
			@Override
			public void requestFinish() {
				stopSelf();
			}
		}, postParams);
		super.onCreate();
	}
}
