/*
 * Shows a paged list of the user's props with the same lazy first-visible loading as the event
 * list. Subclasses can override setUrl and setAdapter to change the endpoint and the adapter. On a
 * reused view, onCreateView also calls the PageHelper's onRefresh.
 */
package com.tornevel.ddl.fragment.participation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.participation.MyPropAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.MyPropBean;
import com.tornevel.ddl.model.participation.MyPropListBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.PageHelper;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.view.common.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的道具界面
 */
public class MyPropFragment extends Fragment {
	
	public static final String TAG = MyPropFragment.class.getSimpleName();
	protected String url = "";
	private int pageNum = 10;
	protected ArrayList<MyPropBean> mPropList = new ArrayList<MyPropBean>();
	private XListView mListView;
	private View view;
	private PageHelper<MyPropBean> pageHelperProp;
	protected MyPropAdapter mAdapter;
	private boolean mIsFirstShow = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.e(TAG, "onCreateView");
		// Called on every onCreateView, before any request, so an overridden endpoint is in place
		// before the first page is requested.
		setUrl();
		if(view==null){
			view = inflater.inflate(R.layout.fragment_event, container, false);
			mListView = (XListView) view.findViewById(R.id.listViewAllEvent);

		}else if(pageHelperProp!=null){
			pageHelperProp.onRefresh();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent!=null){
			parent.removeView(view);
		}
		setUserVisibleHint(getUserVisibleHint());
		return view;
	}
	
	
	/**
	 * 设置地址
	 */
	protected void setUrl(){
		url = "userProps";
	}
	
	protected void setAdapter() {
		mAdapter = new MyPropAdapter(getActivity(), mPropList);
	}

	private void onPageMyProps(final int page) {
		final Activity activity = getActivity();
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("page", String.valueOf(page));
		params.put("pageNum", String.valueOf(pageNum));
		HttpHelper.volleyPost(activity, Constant.BaseLocation + url, new HttpCallBack() {

			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				MyPropListBean listbean = gson.fromJson(result, MyPropListBean.class);
				// mAdapter is assigned by setAdapter in the same call as the footer click, so it
				// exists before this asynchronous response arrives.
				pageHelperProp.onFinishPage(listbean.myProps, activity, mAdapter);
			}
			
			@Override
			public void requestFailure(String result) {
				
				pageHelperProp.onStopPage(mListView);
				// After paging stops, the base HttpCallBack failure handling also runs.
				super.requestFailure(result);
			}
		}, params);
	}
	
	@Override
	public void onAttach(Activity activity) {
		LogUtils.e(TAG, "onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Runs once, on the first call that is visible with an activity attached. mListView must
		// already have been found in onCreateView.
		if(mIsFirstShow&&isVisibleToUser&&getActivity()!=null){
			mIsFirstShow = false;
			mListView.setPullLoadEnable(true);
			pageHelperProp = new PageHelper<MyPropBean>(getActivity(), mPropList, mListView,pageNum) {
				@Override
				protected void onPage(int page) {
					onPageMyProps(page);
				}
			};
			mListView.setXListViewListener(pageHelperProp);
			mListView.getFooterView().performClick(); // 模拟onLoadMore被调用

			// Overridable hook that must assign mAdapter. The same instance goes to the list and
			// to every onFinishPage.
			setAdapter();
			mListView.setAdapter(mAdapter);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
}
