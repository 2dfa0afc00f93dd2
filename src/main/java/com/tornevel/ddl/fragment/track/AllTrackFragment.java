/*
 * Shows a paged list of every user's tracks fetched from the server's allClues endpoint.
 * onCreateView inflates the shared list layout, injects the annotated views and calls init, which
 * ties a Pager to the list view and a TrackAdapter. The Pager asks for each page through onPage,
 * and loadData posts the user id and paging numbers. A non-empty reply is appended to the adapter
 * and reported as result(1). A null or empty list gives result(2) with the parser's message, and a
 * failed request gives result(0).
 */
package com.tornevel.ddl.fragment.track;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.track.TrackAdapter;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.TrackJson;
import com.tornevel.ddl.model.Track;
import com.tornevel.ddl.util.Pager;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class AllTrackFragment extends Fragment{
	
	@ViewInject(R.id.listView)
	private ListView listView;// 列表
	@ViewInject(R.id.emptyView)
	private TextView emptyView;

	private TrackAdapter trackAdapter;

	public AllTrackFragment() {
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_tracklist_lifelist, container,false);
		// Fills the @ViewInject fields from view, so it has to run before init, which uses
		// listView and emptyView.
		ViewUtils.inject(this, view);
		init();
		return view;
	}
	private void init(){
		
		// The adapter starts with an empty list that loadData keeps appending to; the mode
		// argument is 0 here and 1 in MyTrackFragment.
		trackAdapter = new TrackAdapter(getActivity(), new ArrayList<Track>(), 0);
		final Pager pager = new Pager(getActivity(), listView, trackAdapter, 10);
		// The Pager decides when a page is needed and passes its numbers here, so this fragment
		// keeps no paging state of its own.
		pager.setPagerListener(new Pager.PageListener() {
			@Override
			public void onPage(int pageNum, int page) {
				loadData(pageNum, page, pager);
			}
		});
		pager.logKey = "ddl12syxs-hd";
		
		UIUtil.customFont(emptyView);
		listView.setEmptyView(emptyView);
	}
	
	private void loadData(int pageNum , int page, final Pager pager)  {
		
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		// Both paging numbers are sent as decimal strings under their own parameter names.
		params.put("page", page+"");
		params.put("pageNum", pageNum+"");					
		String	cluesUrl = Constant.BaseLocation + "allClues";
	
	   HttpHelper.volleyPost(getActivity(), cluesUrl, new NOToastHttpCallBack() {
			
			@Override
			   public void requestFailure(String result) {
				    pager.result(0);
					Toast.makeText(DdlApplication.getContext(), R.string.registerFailure, Toast.LENGTH_LONG).show();	
				}
			
				@Override
				public void successCallBack(String result) {
					
					TrackJson trackJson = new TrackJson();
					ArrayList<Track> list = trackJson.jsonTrackList(result);
					// Null and empty are treated alike, so a page with no tracks ends loading with
					// result(2) and a toast.
					if (null == list ||0 == list.size()) {
						//暂无数据也需要提示
						pager.result(2);
						Toast.makeText(DdlApplication.getContext(), trackJson.errorMsg, Toast.LENGTH_LONG).show();
						return;
					}
					
					// Pages accumulate because nothing clears trackList, so page 2 is added below
					// page 1.
					trackAdapter.trackList.addAll(list);
					trackAdapter.notifyDataSetChanged();
					pager.result(1);
				}
	   },params);
		
	}

}
