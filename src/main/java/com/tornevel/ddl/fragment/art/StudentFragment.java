/*
 * Shows a paged list of art troupe member pictures in an XListView with pull-to-refresh and
 * load-more. onRefresh clears the list and requests page 1, and onLoadMore requests the next page.
 * Both go through onPage, which posts uid, vsn, ctype, page and pageNum. Results are appended to
 * picList, which PicAdapter shares. requestFinish stops whichever gesture isRefresh names,
 * re-enables the other one, and hides the footer when a page returns fewer than pageNum items.
 */
package com.tornevel.ddl.fragment.art;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.beautifulbaby.PicAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.json.ArtJson;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import com.tornevel.ddl.view.common.XListView;

public class StudentFragment extends Fragment implements  XListView.IXListViewListener{
	@ViewInject(R.id.emptyView)
	private TextView emptyView;
	
	@ViewInject(R.id.listView)
	private XListView listView;

	private PicAdapter picAdapter;

	private ArrayList<Picture> picList;

	/**
	 * Starts at 0, and onLoadMore pre-increments it, so the first load-more requests page 1.
	 */
	private int currentPage = 0;// 当前页面
	private static final int pageNum = 12;
	/**
	 * Size of the last successful page. requestFinish resets it to 0, so a failed or empty
	 * response counts as a short page.
	 */
	private int num = 0;
	/**
	 * Tells requestFinish whether to stop the refresh header or the load-more footer.
	 */
	private boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_student, container,
				false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		currentPage = 0;
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		picList = new ArrayList<Picture>();
		picAdapter = new PicAdapter(getActivity(), picList, 1);
		listView.setAdapter(picAdapter);
		
		UIUtil.customFont(emptyView);
		listView.setEmptyView(emptyView);
		
		// Simulates a tap on the footer so its click handling runs at startup, before any user
		// gesture.
		listView.getFooterView().performClick();
	}

	@Override
	public void onRefresh() {
		// Load-more is re-enabled in requestFinish once the request ends.
		listView.setPullLoadEnable(false);// 刷新时禁止加载更多
		currentPage = 1;
		// The list is cleared before the request is sent, so the empty view shows until new items
		// arrive.
		picList.clear();
		picAdapter.notifyDataSetChanged();
		isRefresh = true;
		// 设置刷新时间
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy:MM:dd kk:mm:ss", dateTaken)
				.toString();
		listView.setRefreshTime(datetime);
		onPage(currentPage);
	}

	@Override
	public void onLoadMore() {
		listView.setPullRefreshEnable(false);// 加载更多时禁止刷新
		isRefresh = false;
		onPage(++currentPage);
	}

	/**
	 * 加载指定页面的数据
	 * 
	 * @param page
	 */
	public void onPage(final int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Falls back to "0" when no uid is stored.
		String uid = SharedPreferenceHelper.getSharedPreferences("uid", "0");
		params.put("uid", uid);// 用户ID
		params.put("vsn", Constant.vsn);// 版本号
		params.put("ctype", "1");// 客户端标识
		params.put("page", String.valueOf(page));// 当前页面
		params.put("pageNum", String.valueOf(pageNum));// 每页记录数量

		String appUrl = Constant.BaseLocation + "artTroupeMember";
		HttpHelper.volleyPost(getActivity(), appUrl, new HttpCallBack() {

			@Override
			public void successCallBack(String result) {
				ArtJson artJson = new ArtJson();
				ArrayList<Picture> picList = artJson
						.jsonStudent(result);
				if (!Utils.isEmpty(picList)) {
					// num counts this page only, while the shared list keeps growing across pages.
					num = picList.size();
					// The outer field must be named explicitly because the local picList shadows
					// it.
					StudentFragment.this.picList.addAll(picList);
					picAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void requestFinish() {
				super.requestFinish();
				if (isRefresh) {
					listView.stopRefresh();
					listView.setPullLoadEnable(true);
				} else {
					listView.stopLoadMore();
					listView.setPullRefreshEnable(true);
				}
				// A page shorter than pageNum (12) is treated as the last. For example, 7 items
				// hide the footer and disable load-more, while 12 keep both on.
				if (num < pageNum) {
					listView.getFooterView().setVisibility(View.GONE);
					listView.setPullLoadEnable(false);
				} else {
					listView.getFooterView().setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(true);
				}
				num = 0;
			}
		}, params);
	}
}
