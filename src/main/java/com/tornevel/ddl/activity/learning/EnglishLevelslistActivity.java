/*
 * Shows the list of grades and books fetched from gradeAndbook. The response is parsed with Gson
 * and handed to EnglishLevelslistAdapter, and the list is redrawn whenever the screen restarts.
 */
package com.tornevel.ddl.activity.learning;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.learning.EnglishLevelslistAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.EnglishLevelsBean;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.view.common.XListView;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EnglishLevelslistActivity extends BaseActivity {
	EnglishLevelslistAdapter adapter;
	private XListView lv;
	TextView title;
	ImageView rightImg;

	@Override
	protected void onRestart() {
		super.onRestart();
		// 数据未加载成功时适配器尚未创建
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levelslist);

		lv = (XListView) findViewById(R.id.levelslist);

		title = (TextView) findViewById(R.id.titleTv);
		title.setText("乐英语");
		rightImg = (ImageView) findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);
		getloads();

	}

	/**
	 * Posts uid, vsn and ctype 1 through a DialogHttpCallBack. The response counts as good when
	 * success is missing or true and errorMessage is empty.
	 */
	private void getloads() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		Log.e("params", params.toString() + "");
		String url = Constant.BaseLocation + "gradeAndbook";
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					boolean isSuccess = obj.optBoolean("success", true);// 操作成功与否
					String errorMessage = obj.optString("errorMessage");
					if (isSuccess && TextUtils.isEmpty(errorMessage)) {
						Gson gson = new Gson();
						// The whole response is mapped to EnglishLevelsBean, and only its
						// gradesAndBooks list feeds the adapter.
						EnglishLevelsBean levelsBean = gson.fromJson(result, EnglishLevelsBean.class);
						adapter = new EnglishLevelslistAdapter(EnglishLevelslistActivity.this,
								levelsBean.gradesAndBooks);
						lv.setAdapter(adapter);
						// STATE_NONE sets the XListView footer to its no-action state, since the
						// whole list arrives in one response.
						lv.getFooterView().setState(XListView.Footer.STATE_NONE);
						adapter.notifyDataSetChanged();

					} else {
						// Falls back to a built-in message when the response has no msg.
						String msg = obj.optString("msg", "服务器繁忙，请稍后再试！");
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					// A body that is not JSON is only logged, and the list stays without an
					// adapter.
					e.printStackTrace();
				}

			}
		}, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
