/*
 * Shows a list of Life items fetched from the server's recreationList endpoint. onCreateView
 * inflates the layout and injects the annotated views, then init attaches an empty LeisureAdapter,
 * wires up the empty view, starts the request and installs a scroll listener. loadData posts uid,
 * vsn and ctype. A parsed list replaces the adapter contents, a null parse result shows LifeJson's
 * errorMsg, and a failed request shows a failure string.
 */
package com.tornevel.ddl.fragment.life;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.life.LeisureAdapter;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.LifeJson;
import com.tornevel.ddl.model.Life;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class LeisureFragment extends Fragment {

	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.emptyView)
	private TextView emptyView;

	private LeisureAdapter leisureAdapter;
	private boolean scrollLogged;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tracklist_lifelist,
				container, false);
		// Injection fills listView and emptyView, so it must run before init, which dereferences
		// both.
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// The adapter starts with an empty list, so the empty view shows until the response
		// arrives.
		leisureAdapter = new LeisureAdapter(getActivity(),
				new ArrayList<Life>());
		listView.setAdapter(leisureAdapter);
		UIUtil.customFont(emptyView);
		listView.setEmptyView(emptyView);
		// The adapter is already attached before the request goes out, so the list shows the
		// response whenever it comes back.
		loadData();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// scrollLogged makes the scroll event log only once per fragment instance, however
				// often onScroll fires.
				if (!scrollLogged) {
					LogUtils.commonlogs(getActivity(), "ddl12lsh-hd");
					scrollLogged = true;
				}
			}
		});
	}

	private void loadData() {
		HashMap<String, String> map = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		map.put("uid", uid);
		map.put("vsn", Constant.vsn);
		map.put("ctype", "1");
		String url = Constant.BaseLocation + "recreationList";
		HttpHelper.volleyPost(getActivity(), url,
				new NOToastHttpCallBack() {

					@Override
					public void successCallBack(String result) {
						LifeJson json = new LifeJson();
						ArrayList<Life> list = json.jsonLeisure(result);
						// A null list from jsonLeisure counts as an error, and its message is read
						// from the same LifeJson instance that did the parsing.
						if (list != null) {
							leisureAdapter.refresh(list);
						} else {
							Toast.makeText(DdlApplication.getContext(),
									json.errorMsg, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void requestFailure(String result) {
						// A network failure shows a fixed string resource rather than the result
						// text.
						Toast.makeText(DdlApplication.getContext(),
								R.string.registerFailure, Toast.LENGTH_LONG)
								.show();

					}
				}, map);
	}

}
