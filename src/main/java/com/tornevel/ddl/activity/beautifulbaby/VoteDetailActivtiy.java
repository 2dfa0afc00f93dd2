/*
 * Shows the entries of one vote activity in a grid. init reads the VoteActivity from the
 * "voteActivity" extra, sets up the header, and then loadData posts the uid, activityId, version
 * and ctype to activityDetail. On success, the parsed vote list, the activity id and the parser's
 * hasDone flag go to a VoteDetailAdapter. Otherwise, the parser's errorMsg or the raw failure text
 * is shown as a toast. back finishes the screen with a slide-out-right transition and logs the
 * event.
 */
package com.tornevel.ddl.activity.beautifulbaby;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.beautifulbaby.VoteDetailAdapter;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.json.BeautifulbabyJson;
import com.tornevel.ddl.model.Vote;
import com.tornevel.ddl.model.VoteActivity;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投票详情
 */
public class VoteDetailActivtiy extends BaseActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.emptyView)
	private TextView emptyView;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.gridView)
	private GridView gridView;
	private VoteActivity voteActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_vote);
		ViewUtils.inject(this);
		init();
	}
	
	
	private void init() {
		// Has to be set before loadData, which reads voteActivity.activityId; if the extra is
		// missing, that read throws.
		voteActivity = (VoteActivity) getIntent().getSerializableExtra("voteActivity");
		initTitle();
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("activityId", voteActivity.activityId);
		params.put("vsn", Constant.vsn);
		params.put("ctype","1");
		String url = Constant.BaseLocation + "activityDetail";
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(VoteDetailActivtiy.this) {
					@Override
					public void successCallBack(String result) {
						BeautifulbabyJson beautifulbabyJson = new BeautifulbabyJson();
						ArrayList<Vote> voteList = beautifulbabyJson.jsonVoteList(result);
						// The grid is filled only for a non-null, non-empty list; otherwise no
						// adapter is set and only the error toast appears.
						if (!Utils.isEmpty(voteList)) {
							VoteDetailAdapter voteDetailAdapter = new VoteDetailAdapter(VoteDetailActivtiy.this, voteList,voteActivity.activityId,beautifulbabyJson.hasDone);
							gridView.setAdapter(voteDetailAdapter);
							UIUtil.customFont(emptyView);
							// The empty view is attached only in this branch, so when parsing
							// yields no votes the grid gets neither an adapter nor an empty view.
							gridView.setEmptyView(emptyView);
						} else {
							Toast.makeText(DdlApplication.getContext(), beautifulbabyJson.errorMsg,Toast.LENGTH_SHORT).show();
						}	
					}

					@Override
					public void requestFailure(String result) {
						// The failure text from the request is shown as-is.
						Toast.makeText(DdlApplication.getContext(), result,Toast.LENGTH_SHORT).show();
					}
				}, params);
	}
	
	/**
	 * 初始化头部
	 */
	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.pretty_vote));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
	
	
	/**
	 * 返回事件
	 */
	@Override
	public void back() {
		finish();
		// Called right after finish, so this exit uses these animations instead of the default
		// transition.
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
		LogUtils.commonlogs(VoteDetailActivtiy.this, "ddl12bbtpjt-ht");
	}
}
