/*
 * Shows the user's point totals as a three-row list. onCreate binds the layout and the injected
 * views, then init sets the title and posts uid, vsn and ctype to the myPt endpoint. The success
 * callback turns the JSON reply into held, earned and used PersonalItem rows and gives them to a
 * PointAdapter on the list view. Until that reply arrives, the list has no adapter.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.home.PointAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.PersonalItem;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分记录
 */
public class PointActivity extends BaseActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.rightImg)
	private ImageView rightImg;

	@ViewInject(R.id.listView)
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);
		// Injection must follow setContentView so the annotated fields can find their views, and
		// must come before init, which uses titleTv and listView.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		
		initTitle();
		
		initList();
	}

	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.home_point));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}

	private void initList() {

		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");

		String url = Constant.BaseLocation + "myPt";
		
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(PointActivity.this) {

			@Override
			public void successCallBack(String result) {
				
				// An empty reply leaves the list without an adapter and shows nothing.
				if (!"".equals(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						ArrayList<PersonalItem> personalItemList = new ArrayList<PersonalItem>();
						PersonalItem personalItem = new PersonalItem();
						personalItem.title = getResources().getString(R.string.home_has_point);
						// optInt yields 0 for a missing or non-numeric key, so an incomplete reply
						// shows zeros instead of failing; only a body that is not a JSON object
						// reaches the catch.
						personalItem.coin = obj.optInt("pt");
						personalItemList.add(personalItem);
						PersonalItem earnedItem = new PersonalItem();
						earnedItem.title = getResources().getString(R.string.home_earn_point);
						earnedItem.coin = obj.optInt("incomePt");
						personalItemList.add(earnedItem);
						PersonalItem usedItem = new PersonalItem();
						usedItem.title = getResources().getString(R.string.home_used_point);
						usedItem.coin = obj.optInt("consumePt");
						personalItemList.add(usedItem);
						PointAdapter pointAdapter = new PointAdapter(PointActivity.this, personalItemList);
						listView.setAdapter(pointAdapter);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			
			@Override
			public void requestFailure(String result) {
				// A failed request is reported with the registerFailure string, and the list stays
				// empty.
				show(R.string.registerFailure);
			}

		}, params);

	}

}
