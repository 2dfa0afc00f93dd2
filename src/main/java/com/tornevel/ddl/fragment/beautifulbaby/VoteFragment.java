/*
 * Shows the vote activities supplied by the host in a plain list. The host must assign
 * voteActivityList before the view is created, since init hands it straight to a VoteAdapter.
 */
package com.tornevel.ddl.fragment.beautifulbaby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.beautifulbaby.VoteAdapter;
import com.tornevel.ddl.model.VoteActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class VoteFragment extends Fragment{
	@ViewInject(value = R.id.listView)
	private ListView listView;
	public ArrayList<VoteActivity> voteActivityList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vote, container, false);
		// Binds the annotated listView field, which must happen before init sets the adapter.
		ViewUtils.inject(this, view);
		init();
		return view;
	}
	private void init(){
		VoteAdapter voteAdapter = new VoteAdapter(getActivity(), voteActivityList);
		listView.setAdapter(voteAdapter);
	}
}
