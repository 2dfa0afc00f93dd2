/*
 * Shows a picture-vote event for the inherited bean's activityId. On create, the header views are
 * built and initData posts activityDetail. parsedData turns the reply into two PicVoteAdapters,
 * fills the EventTop header and voter count, and loads the choices into the grid. voteSuccess
 * hands a vote reply to parsedDataVoted, which refreshes the count and choices and may store
 * points and show a reward dialog. Returning from the login screen fetches the detail again.
 */
package com.tornevel.ddl.activity.participation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.SNSActivity;
import com.tornevel.ddl.adapter.participation.PicVoteAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.ChooseBean;
import com.tornevel.ddl.model.participation.EventDetailBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.mian.EventTop;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class PicVoteActivity extends SNSActivity {

	private ListView lv;
	private ImageView mRightImg;
	private PicVoteAdapter adapter;
	private PicVoteAdapter listAdapter;
	private EventTop topView;

	private TextView numTv;
	private TextView mTitleTv;
	private GridView items;
	private LinearLayout numLl;
	/**
	 * Owned here and shared by reference with the grid adapter: it is cleared and refilled, never
	 * replaced, so notifyDataSetChanged shows the new items.
	 */
	private ArrayList<ChooseBean> chooseItems = new ArrayList<ChooseBean>();
	private ArrayList<ChooseBean> listItems = new ArrayList<ChooseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_vote_pic);
		initView();
	}

	private void initView() {
		mTitleTv = (TextView) getView(R.id.titleTv);
		mTitleTv.setText(getString(R.string.eventDetail));
		mRightImg = (ImageView) getView(R.id.rightImg);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(R.drawable.title_share_selector);
		mRightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.commonlogs(PicVoteActivity.this, "ddl12hd-"+bean.activityId+"-fx");
				mController.openShare(PicVoteActivity.this, snsPostListener);
			}
		});
		UIUtil.customFont(mTitleTv);

		lv = (ListView) getView(R.id.listview);
		items = (GridView) getView(R.id.items);
		topView = new EventTop(this);
		// Both headers are added here, the event block first and then the count row, before
		// parsedData sets the list's adapter.
		lv.addHeaderView(topView);
		numLl = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.text_personnum, null);

		TextView applied = (TextView) numLl.findViewById(R.id.applied);
		applied.setText(getString(R.string.peopleVoted));
		UIUtil.customFont(applied);

		lv.addHeaderView(numLl);
		numTv = (TextView) numLl.findViewById(R.id.appliedNumber);
		initData();
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("activityId", bean.activityId);
		String url = Constant.BaseLocation + "activityDetail";
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
				parsedData(result);
			}
		}, params);
	}

	public void voteSuccess(String result) {
		parsedDataVoted(result);
		show("投票成功！");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the screen started with LOGIN_REQUEST_CODE returns, the detail is fetched again
		// whatever the result code.
		if (requestCode == Constant.LOGIN_REQUEST_CODE) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 投票之前的获取数据
	 * 
	 * @param result
	 */
	private void parsedData(String result) {
		Gson gson = new Gson();
		EventDetailBean detailBean = gson.fromJson(result, EventDetailBean.class);
		// activityId and activityType come from bean, not from the reply, before the detail
		// reaches the adapters, topView and initSNS.
		detailBean.activityId = bean.activityId;
		detailBean.activityType = bean.activityType;
		// Status 1 reveals notStartTv; no path here hides it again.
		if (detailBean.status == 1) {
			findViewById(R.id.notStartTv).setVisibility(View.VISIBLE);
		}
		// Both adapters are rebuilt on each fetch, e.g. after login, so they carry the latest
		// hasDone.
		adapter = new PicVoteAdapter(this, chooseItems, detailBean.activityId, detailBean.hasDone);
		listAdapter = new PicVoteAdapter(this, listItems, detailBean.activityId, detailBean.hasDone);
		lv.setAdapter(listAdapter);
		items.setAdapter(adapter);
		topView.setData(detailBean);
		initSNS(detailBean);
		numTv.setText(detailBean.personNum + "");
		chooseItems.clear();
		chooseItems.addAll(detailBean.chooseItems);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 投票之后返回结果
	 * 
	 * @param result
	 */
	private void parsedDataVoted(String result) {
		// Reuses the adapter built by parsedData, so a vote reply must not be handled before the
		// first fetch has finished.
		Gson gson = new Gson();
		EventDetailBean detailBean = gson.fromJson(result, EventDetailBean.class);
		numTv.setText(detailBean.personNum + "");
		chooseItems.clear();
		chooseItems.addAll(detailBean.chooseItems);
		adapter.notifyDataSetChanged();
		// Points are stored only when pt is positive. The dialog appears only for currentPt > 0:
		// with 5, "5" is put into votePTMsg's placeholder inside a pink font tag.
		if (detailBean.currentPt > 0) {
			if(detailBean.pt>0){
				SharedPreferenceHelper.saveSharedPreferences("pt", String.valueOf(detailBean.pt));
			}
			final CustomDialog customDialog = new CustomDialog(this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
			String data = getResources().getString(R.string.votePTMsg);
			data = String.format(data, "<font color='#ff77e5'>" + detailBean.currentPt + "</font>");
			customDialog.setDialogContext(data);
			customDialog.addSureButton(getResources().getString(R.string.get), new CustomDialog.OnMyClickListener() {
				@Override
				public void onClick(View view) {
					customDialog.cancel();
				}
			});
			customDialog.show();
		}
	}
	@Override
	public void back() {
		// Logs the back event with the activity id before leaving.
		LogUtils.commonlogs(this, "ddl12hd-"+bean.activityId+"-ht");
		super.back();
	}
}
