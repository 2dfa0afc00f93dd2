/*
 * Lists the user's pictures in pages of 12 in an XListView with pull-to-refresh and load-more.
 * onRefresh and onLoadMore set currentPage and isRefresh, then call onPage, which posts to
 * "myActivities" with activityType "1". The success callback appends the parsed pictures and
 * records their count in num. requestFinish uses isRefresh to stop the matching indicator and num
 * to decide whether more pages may follow. init fires a click on the list footer to start the
 * first load.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.beautifulbaby.PicAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.json.HomeJson;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import com.tornevel.ddl.view.common.XListView;

/**
 * 我的图片
 */
public class HomePhotoActivity extends BaseActivity implements XListView.IXListViewListener {
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.listView)
	private XListView listView;
	@ViewInject(R.id.emptyView)
	private TextView emptyView;
	
	/**
	 * Starts at 0 so the first onLoadMore asks for page 1, the same page onRefresh asks for.
	 */
	private int currentPage = 0;
	private static final int pageNum = 12;
	private ArrayList<Picture> picList;
	private PicAdapter picAdapter;
	/**
	 * Size of the last non-empty page; requestFinish resets it to 0, so an empty or failed page
	 * counts as short.
	 */
	private int num = 0;
	/**
	 * Tells requestFinish which indicator to stop and which gesture to re-enable.
	 */
	private boolean isRefresh = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_photo);
		ViewUtils.inject(this);
		init();
	}
	
	/**
	 * 初始化界面
	 */
	private void init(){
		initTitle();
		currentPage = 0;
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		picList = new ArrayList<Picture>();
		picAdapter = new PicAdapter(this, picList , 1);
		listView.setAdapter(picAdapter);
		UIUtil.customFont(emptyView);
		listView.setEmptyView(emptyView);
		listView.getFooterView().performClick();
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		titleTv.setText(getResources().getString(R.string.home_my_pic));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Load-more stays off during a refresh, and refresh stays off during a load-more;
		// requestFinish turns each one back on.
		listView.setPullLoadEnable(false);
		currentPage = 1;
		// The old pictures are cleared before the request, so the list stays empty until page 1
		// arrives.
		picList.clear();
		picAdapter.notifyDataSetChanged();
		isRefresh = true;
		long dateTaken = System.currentTimeMillis();
        // kk is the hour from 1 to 24, e.g. 2:05:09 pm shows as "14:05:09".
        String datetime = DateFormat.format("yyyy:MM:dd kk:mm:ss", dateTaken).toString();
        listView.setRefreshTime(datetime);
        onPage(currentPage);
	}

	@Override
	public void onLoadMore() {
		listView.setPullRefreshEnable(false);
		isRefresh = false;
		currentPage ++;
		onPage(currentPage);
	}
	
	/**
	 * 获取分页数据
	 * @param page
	 */
	public void onPage(final int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Falls back to uid "0" when none is stored.
		String uid = SharedPreferenceHelper.getSharedPreferences("uid", "0");
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("activityType", "1");
		params.put("page", page + "");
		params.put("pageNum", pageNum + "");
		HttpHelper.volleyPost(this, Constant.BaseLocation + "myActivities", new HttpCallBack() {
			@Override
			public void successCallBack(String result) {
				HomeJson homeJson = new HomeJson();
				ArrayList<Picture> picList = homeJson.jsonPhoto(result);
				// Only a non-empty page is appended; otherwise num stays 0.
				if (!Utils.isEmpty(picList)) {
					num = picList.size();
					HomePhotoActivity.this.picList.addAll(picList);
					picAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void requestFinish() {
				super.requestFinish();
				if(isRefresh){
					listView.stopRefresh();
					listView.setPullLoadEnable(true);
				}else{
					listView.stopLoadMore();
					listView.setPullRefreshEnable(true);
				}
				// With 12 pictures the footer stays and load-more remains on; with 7 the footer is
				// hidden and load-more is switched off.
				if(num < pageNum){
					listView.getFooterView().setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
				}else{
					listView.getFooterView().setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(true);
				}
				num = 0;
			}
		}, params);
	}
}
