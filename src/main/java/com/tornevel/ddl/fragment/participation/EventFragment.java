/*
 * Shows a paged list of the user's events, fetched from the server. The host sets the public url
 * and mActivityType before the fragment is first shown. Loading starts lazily the first time the
 * fragment is visible with an activity attached. setUserVisibleHint then creates a PageHelper
 * whose onPage posts a request, and a simulated footer click triggers the first page. Each
 * response is parsed with Gson and handed to the PageHelper with the adapter; a failure stops
 * paging.
 */
package com.tornevel.ddl.fragment.participation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.participation.EventAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.EventBean;
import com.tornevel.ddl.model.participation.EventListBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.PageHelper;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.common.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 参与列表界面
 */
public class EventFragment extends Fragment {

	public static final String TAG = EventFragment.class.getSimpleName();

	@ViewInject(R.id.listViewAllEvent)
	private XListView mListViewAllEvent;

	private EventAdapter mAllEventAdapter;
	@ViewInject(R.id.empty)
	private TextView mEmpteytv;

	private View view;
	private ArrayList<EventBean> mAllEventBeanList = new ArrayList<EventBean>();
	private PageHelper<EventBean> pageHelperAllEvent;
	/**
	 * The page size is both sent to the server as "pageNum" and passed to PageHelper.
	 */
	private int pageNum = 10;
	public String url = null;
	public String mActivityType;
	private String mActivityName;

	/**
	 * Ensures the paging setup in setUserVisibleHint runs only once.
	 */
	private boolean mIsFirstShow = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.e(TAG, "onCreateView()");
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_event, container, false);
			ViewUtils.inject(this, view);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// The hint can arrive before the view exists, when getActivity() is null or the list is
		// not yet injected. Re-applying the current hint here lets the one-time setup run once the
		// list is available.
		setUserVisibleHint(getUserVisibleHint());
		return view;
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	// 分页请求活动列表数据
	private void onPageAllEvent(final int page) {
		// The activity is captured once, so the response callback uses the same instance that made
		// the request.
		final Activity netActivity = getActivity();
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("page", String.valueOf(page));
		params.put("pageNum", String.valueOf(pageNum));
		// activityType is sent only when set. Only "1", "2" and "4" choose a label; any other
		// value leaves mActivityName as it was, which is null if never set.
		if (!TextUtils.isEmpty(mActivityType)) {
			params.put("activityType", mActivityType);
			if (mActivityType.equals("1")) {
				mActivityName = getString(R.string.activityPostPic);
			} else if (mActivityType.equals("2")) {
				mActivityName = getString(R.string.home_vote_label);
			} else if (mActivityType.equals("4")) {
				mActivityName = getString(R.string.home_apply_label);
			}
		}

		// url is appended to Constant.BaseLocation, so the host must set it before the first page
		// loads.
		HttpHelper.volleyPost(netActivity, Constant.BaseLocation + url, new HttpCallBack() {
			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				EventListBean listbean = gson.fromJson(result, EventListBean.class);
				// The empty message is shown only when the first page returns no activities.
				// activities must be non-null.
				if (listbean.activities.size() == 0 && mAllEventBeanList.isEmpty()) {
					mEmpteytv.setVisibility(View.VISIBLE);
					String str = getString(R.string.notJoinActivity);
					str = String.format(str, mActivityName);
					mEmpteytv.setText(str);
					UIUtil.customFont(mEmpteytv);
				}
				pageHelperAllEvent.onFinishPage(listbean.activities, netActivity, mAllEventAdapter);
			}

			@Override
			public void requestFailure(String result) {
				pageHelperAllEvent.onStopPage(mListViewAllEvent);
			}
		}, params);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// The setup needs mListViewAllEvent to be injected already. The listener is installed
		// before the footer click so the first load goes through pageHelperAllEvent. The adapter
		// is created in the same call, before the asynchronous Volley response uses it.
		if (isVisibleToUser && mIsFirstShow && getActivity() != null) {
			mIsFirstShow = false;
			mListViewAllEvent.setPullLoadEnable(true);
			pageHelperAllEvent = new PageHelper<EventBean>(getActivity(), mAllEventBeanList, mListViewAllEvent, pageNum) {
				@Override
				protected void onPage(int page) {
					onPageAllEvent(page);
				}
			};
			pageHelperAllEvent.logKey = "ddl12hd-hd";
			mListViewAllEvent.setXListViewListener(pageHelperAllEvent);
			mListViewAllEvent.getFooterView().performClick(); // 模拟onLoadMore被调用

			mAllEventAdapter = new EventAdapter(getActivity(), mAllEventBeanList);
			mListViewAllEvent.setAdapter(mAllEventAdapter);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

}
