/*
 * Shows a fixed list of five checkpoints plus two underlined links, one for buying props and one
 * for the full ranking. The view and the list are built once, on the first onCreateView. Later
 * calls return the same view after detaching it from its old parent. A click on either link logs
 * an event key and opens an activity, but only when the host BaseActivity reports a logged-in
 * user; otherwise the click does nothing. The host activity must be a BaseActivity, or the cast in
 * the click handler throws ClassCastException.
 */
package com.tornevel.ddl.fragment.participation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.participation.PropListActivity;
import com.tornevel.ddl.activity.participation.RankingActivity;
import com.tornevel.ddl.adapter.participation.CheckpointAdapter;
import com.tornevel.ddl.model.participation.CheckpointBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.common.ListViewInScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 过关斩将列表
 */
public class CheckPointListFragment extends Fragment {
	public static final String TAG = CheckPointListFragment.class.getSimpleName();

	@ViewInject(R.id.allRankingTv)
	private TextView mAllRankingtv;
	@ViewInject(R.id.buyPropTv)
	private TextView mBuyProptv;
	@ViewInject(R.id.buyProp)
	private LinearLayout mBuyPropll;
	@ViewInject(R.id.allRanking)
	private LinearLayout mAllRanking;
	@ViewInject(R.id.listView)
	private ListViewInScrollView mListView;
	private View view;
	private CheckpointAdapter mAdapter;
	private ArrayList<CheckpointBean> mCheckpointList = new ArrayList<CheckpointBean>();
	public String mLotteryUrl = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.e(TAG, "onCreateView() " + System.currentTimeMillis());
		// This guard matters because initCheckpoints appends to mCheckpointList without clearing
		// it. Running it again would show every checkpoint twice.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_checkpoint_list, container, false);
			ViewUtils.inject(this, view);
			UIUtil.textViewUnderLine(mAllRankingtv);
			UIUtil.textViewUnderLine(mBuyProptv);
			mAllRankingtv.setTextColor(getActivity().getResources().getColor(R.color.blueText));
			mBuyProptv.setTextColor(getActivity().getResources().getColor(R.color.pinkColor));

			initCheckpoints();
			mAdapter = new CheckpointAdapter(getActivity(), mCheckpointList);
			mListView.setAdapter(mAdapter);
		}

		// The cached view is detached from any previous container so the caller can attach it
		// again without an IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@OnClick({ R.id.buyProp, R.id.allRanking })
	public void click(View v) {
		if (((BaseActivity) getActivity()).isLogined()) {
			switch (v.getId()) {
			case R.id.buyProp:
				LogUtils.commonlogs(getActivity(), "ddl12cgsy-dj");
				((BaseActivity) getActivity()).jumpActivity(PropListActivity.class);
				break;
			case R.id.allRanking:
				LogUtils.commonlogs(getActivity(), "ddl12cgsy-zpm");
				((BaseActivity) getActivity()).jumpActivity(RankingActivity.class);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStart() {
		LogUtils.e(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		LogUtils.e(TAG, "onDestroyView() " + System.currentTimeMillis());
		super.onDestroyView();
	}

	/**
	 * Builds five beans with ids "1" to "5" in a fixed order. Names are read by index from
	 * R.array.checkpointList, so that array needs at least five entries, or
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private void initCheckpoints() {
		String[] checkPointNames = getResources().getStringArray(R.array.checkpointList);
		CheckpointBean temp = new CheckpointBean();
		temp.id = "1";
		temp.pic = R.drawable.icon_checkpoint_guoxue;
		temp.name = checkPointNames[0];
		temp.logKey = "ddl12cgsy-gxg";
		mCheckpointList.add(temp);

		CheckpointBean temp1 = new CheckpointBean();
		temp1.id = "2";
		temp1.pic = R.drawable.icon_checkpoint_music;
		temp1.name = checkPointNames[1];
		temp1.logKey = "ddl12cgsy-yyg";
		mCheckpointList.add(temp1);

		CheckpointBean temp2 = new CheckpointBean();
		temp2.id = "3";
		temp2.pic = R.drawable.icon_checkpoint_movie;
		temp2.name = checkPointNames[2];
		temp2.logKey = "ddl12cgsy-yxg";
		mCheckpointList.add(temp2);

		CheckpointBean temp3 = new CheckpointBean();
		temp3.id = "4";
		temp3.pic = R.drawable.icon_checkpoint_cartoon;
		temp3.name = checkPointNames[3];
		temp3.logKey = "ddl12cgsy-dmg";
		mCheckpointList.add(temp3);

		CheckpointBean temp4 = new CheckpointBean();
		temp4.id = "5";
		temp4.pic = R.drawable.icon_checkpoint_sport;
		temp4.name = checkPointNames[4];
		temp4.logKey = "ddl12cgsy-tyg";
		mCheckpointList.add(temp4);
	}
}
