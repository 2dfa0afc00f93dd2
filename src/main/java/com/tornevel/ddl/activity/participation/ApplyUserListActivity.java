/*
 * Shows a paged list of the users who applied to one activity, fetched from the registrationList
 * endpoint. A single ArrayList is shared by the adapter and a PageHelper. The PageHelper, set as
 * the list view's listener, calls back into onPage with a page number. onPage posts the request
 * and hands the returned users, together with the adapter, back to the PageHelper.
 */
package com.tornevel.ddl.activity.participation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.participation.ApplyUserListAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.ApplyUserListBean;
import com.tornevel.ddl.model.participation.UserInfoBean;
import com.tornevel.ddl.util.PageHelper;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.common.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyUserListActivity extends BaseActivity {
	@ViewInject(R.id.titleTv)
	private TextView mTitletv;
	@ViewInject(R.id.listview)
	private XListView lv;
	private ApplyUserListAdapter adapter;
	private PageHelper<UserInfoBean> pageHelper;
	/**
	 * Page size: it is given to PageHelper and also sent as the pageNum request parameter, so both
	 * sides work with 10 rows per page.
	 */
	private int pageNum = 10;
	@ViewInject(R.id.rightImg)
	private ImageView mTitleRightImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_user_list);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mTitleRightImg.setVisibility(View.GONE);
		mTitletv.setText(getString(R.string.appliedUsers));
		UIUtil.customFont(mTitletv);
		ArrayList<UserInfoBean> list = new ArrayList<UserInfoBean>();
		adapter = new ApplyUserListAdapter(this, list);
		lv.setPullLoadEnable(true);
		// The anonymous subclass only forwards page requests to the activity's onPage, where the
		// HTTP call lives.
		pageHelper = new PageHelper<UserInfoBean>(this, list, lv, pageNum) {
			
			@Override
			protected void onPage(int currentPage) {
				ApplyUserListActivity.this.onPage(currentPage);
			}
		};
		lv.setXListViewListener(pageHelper);
		lv.setAdapter(adapter);
		// Nothing else here calls onPage, so this programmatic footer click is what starts the
		// first page load.
		lv.getFooterView().performClick();
	}

	private void onPage(int currentPage) {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("page", String.valueOf(currentPage));
		params.put("pageNum", String.valueOf(pageNum));
		// The activity id comes from the launching intent's activityId extra.
		params.put("activityId", getIntent().getStringExtra("activityId"));

		String url = Constant.BaseLocation + "registrationList";
		HttpHelper.volleyPost(this, url, new HttpCallBack(){

			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				ApplyUserListBean listBean = gson.fromJson(result, ApplyUserListBean.class);
				// Users from the parsed response are handed to the PageHelper along with the
				// adapter that shows the shared list.
				pageHelper.onFinishPage(listBean.users, ApplyUserListActivity.this, adapter);
			}
			@Override
			public void requestFailure(String httpRet) {
				// Paging is stopped on the list view before the base failure handling runs, so a
				// failed request also ends the pending load.
				pageHelper.onStopPage(lv);
				super.requestFailure(httpRet);
			}
		}, params);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
