/*
 * Shows a paged list of the current user's own tracks fetched from the server's myClues endpoint.
 * onCreateView inflates the shared list layout, injects the views and calls init, which links a
 * Pager, a TrackAdapter in mode 1 and an empty view with its own tip text. Each onPage call from
 * the Pager posts the user id and paging numbers through loadData. The parsed tracks are appended
 * to the adapter with result(1), a null or empty list gives result(2) and a toast, and a failed
 * request gives result(0).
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

public class MyTrackFragment extends Fragment{
	
	@ViewInject(R.id.listView)
	private ListView listView;// 列表
	@ViewInject(R.id.emptyView)
	private TextView emptyView;

	private TrackAdapter trackAdapter;

	public MyTrackFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_tracklist_lifelist, container,false);
		// Injection has to come before init, because init reads listView and emptyView.
		ViewUtils.inject(this, view);
		init();
		return view;
	}
	private void init(){
		
		// Mode 1 separates this adapter from the all-tracks list, which passes 0; the list starts
		// empty and only grows.
		trackAdapter = new TrackAdapter(getActivity(), new ArrayList<Track>(), 1);
		final Pager pager = new Pager(getActivity(), listView, trackAdapter, 10);
		pager.setPagerListener(new Pager.PageListener() {
			@Override
			public void onPage(int pageNum, int page) {
				loadData(pageNum, page, pager);
			}
		});
		pager.logKey = "ddl12syxs-hd";
		// Sets the empty-state text before the view is attached to the list, so a user with no
		// tracks sees this tip.
		emptyView.setText(getResources().getString(R.string.no_track_tip));
		
		UIUtil.customFont(emptyView);
	    // The list view shows emptyView on its own while the adapter holds no rows.
	    listView.setEmptyView(emptyView);
	}
	
	private void loadData(int pageNum , int page, final Pager pager){
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("page", page+"");
		params.put("pageNum", pageNum+"");					
		// The request matches the all-tracks one except for this endpoint name.
		String	cluesUrl = Constant.BaseLocation + "myClues";
	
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
					// A null list from the parser and an empty page both stop paging with
					// result(2).
					if (null == list ||0 == list.size()) {
						//暂无数据也需要提示
						pager.result(2);
						Toast.makeText(DdlApplication.getContext(), trackJson.errorMsg, Toast.LENGTH_LONG).show();
						return;
					}
					
					// Rows from each successful page go after the ones already shown; nothing here
					// clears them.
					trackAdapter.trackList.addAll(list);
					trackAdapter.notifyDataSetChanged();
					pager.result(1);
				}
	   },params);
		
	}

}
