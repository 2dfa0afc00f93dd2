/*
 * Lists online and offline apply options through ArtApplyAdapter. On every resume it posts uid,
 * vsn and ctype to the isSubmitOnlineUserInfo endpoint through a dialog-showing callback. A parsed
 * ArtApply is handed to the adapter. An empty parse result shows the parser's errorMsg as a short
 * toast, and a request failure shows the returned text the same way.
 */
package com.tornevel.ddl.fragment.art;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.art.ArtApplyAdapter;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.json.ArtJson;
import com.tornevel.ddl.model.ArtApply;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class ApplyFragment extends Fragment {
	private ArtApplyAdapter artApplyAdapter;


	@ViewInject(R.id.listView)
	private ListView listView;

	/**
	 * Two fixed slots that init fills from string resources; the adapter gets this same array.
	 */
	private final String[] items = new String[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vote, container, false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		items[0] = getResources().getString(R.string.online_apply);
		items[1] = getResources().getString(R.string.offline_apply);

		artApplyAdapter = new ArtApplyAdapter(getActivity(), items);
		listView.setAdapter(artApplyAdapter);
	}

	@Override
	public void onResume() {
		// Runs on every resume, not just the first, so the apply status is fetched again after the
		// user comes back from another screen.
		loadData();
		super.onResume();
	}

	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);// 用户ID
		params.put("vsn", Constant.vsn);// 版本号
		params.put("ctype", "1");// 客户端标识

		String appUrl = Constant.BaseLocation + "isSubmitOnlineUserInfo";
		HttpHelper.volleyPost(getActivity(), appUrl,
				new DialogHttpCallBack(getActivity()) {

					@Override
					public void successCallBack(String result) {
						// The same ArtJson instance supplies errorMsg for the toast when the parse
						// yields an empty result.
						ArtJson artJson = new ArtJson();
						ArtApply artApply = artJson.jsonOnlineApply(result);
						if (!Utils.isEmpty(artApply)) {
							artApplyAdapter.artApply = artApply;
						} else {
							// Uses the application context rather than getActivity() for the
							// toast.
							Toast.makeText(DdlApplication.getContext(),
									artJson.errorMsg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void requestFailure(String result) {
						Toast.makeText(DdlApplication.getContext(), result,
								Toast.LENGTH_SHORT).show();
					}

				}, params);
	}
}
