/*
 * Shows one event's details together with its vote options. onCreate calls initView, which sets up
 * the title, a share button and two list headers: the EventTop view and the vote-count row.
 * initView then calls initData, which posts activityDetail using the activity id held in the
 * static bean. parsedData builds the adapter over chooseItems, fills both headers, prepares
 * sharing and shows a reward dialog when points were earned. voteSuccess feeds a vote response
 * into parsedDataVoted, which refreshes the count and options on the existing adapter, and
 * returning from the login screen reloads the page.
 */
package com.tornevel.ddl.activity.participation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.SNSActivity;
import com.tornevel.ddl.adapter.participation.VoteAdapter;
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

/**
 * 用途：活动详情页
 */
public class VoteActivity extends SNSActivity{

	private VoteAdapter adapter;
	private ListView lv ;
	private EventTop topView;
	private LinearLayout numLl;
	private TextView numTv;
	private TextView mTitleTv;
	private ImageView mRightImg;
	/**
	 * This list backs the VoteAdapter; both parse methods clear and refill it in place, so
	 * notifyDataSetChanged is enough to redraw the options.
	 */
	private ArrayList<ChooseBean> chooseItems = new ArrayList<ChooseBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_vote);
		initView();
	}

	private void initView(){
		mTitleTv=(TextView) getView(R.id.titleTv);
		mTitleTv.setText(getString(R.string.eventDetail));
		
		mRightImg=(ImageView) getView(R.id.rightImg);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(R.drawable.title_share_selector);
		mRightImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.commonlogs(VoteActivity.this, "ddl12hd-"+bean.activityId+"-fx");
				// Opens the share panel through the inherited mController, and share results go to
				// snsPostListener.
				mController.openShare(VoteActivity.this, snsPostListener);
			}
		});
		UIUtil.customFont(mTitleTv);
		lv = (ListView)getView(R.id.listview);
		topView = new EventTop(this);
		// Headers are added here, before parsedData calls setAdapter, because older Android
		// versions only accept header views before an adapter is set.
		lv.addHeaderView(topView);
		numLl = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.text_personnum, null);
		TextView text=(TextView) numLl.findViewById(R.id.applied);
		text.setText(getString(R.string.peopleVoted));
		UIUtil.customFont(text);
		lv.addHeaderView(numLl);
		numTv = (TextView) numLl.findViewById(R.id.appliedNumber);
		// Loading waits until topView and numTv exist, since parsedData writes into both.
		initData();
	}

	private void initData(){
		HashMap<String,String> params = new HashMap<String,String>();
		String uid=SharedPreferenceHelper.getUID();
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
	//投票成功回来的数据
	public void voteSuccess(String result){
		parsedDataVoted(result);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from LOGIN_REQUEST_CODE reloads the details, whatever the result code.
		if(requestCode==Constant.LOGIN_REQUEST_CODE){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理数据
	 * @param result
	 */
	private void parsedData(String result){
		Gson gson = new Gson();
		final EventDetailBean bean = gson.fromJson(result, EventDetailBean.class);
		// Copies the id and type from the static bean onto the parsed one, so the adapter, header
		// and initSNS all receive the ids of the event being shown.
		bean.activityId=VoteActivity.bean.activityId;
		bean.activityType=VoteActivity.bean.activityType;
		if(bean.status == 1){
			findViewById(R.id.notStartTv).setVisibility(View.VISIBLE);
		}
		//有数据时重新绘画列表
		adapter = new VoteAdapter(this,chooseItems,bean.activityId,bean.status==2);
		lv.setAdapter(adapter);
		topView.setData(bean);
		initSNS(bean);
		numTv.setText((bean.personNum)+"");
		// Clearing and then adding keeps the same list instance that the adapter holds.
		chooseItems.clear();
		chooseItems.addAll(bean.chooseItems);
		adapter.notifyDataSetChanged();
		//如果有pt 需要显示并保存
		if(bean.currentPt>0){
			if(bean.pt>0){
				SharedPreferenceHelper.saveSharedPreferences("pt", bean.pt+"");
			}
			final CustomDialog customDialog=new CustomDialog(VoteActivity.this,CustomDialog.HASHEADERWITHCOIN,CustomDialog.ONEBUTTON);
	    	String data=VoteActivity.this.getResources().getString(R.string.votePTMsg);
	    	// Inserts currentPt wrapped in a pink font tag into votePTMsg; for example, currentPt
	    	// 5 becomes <font color='#ff77e5'>5</font>.
	    	data=String.format(data, "<font color='#ff77e5'>"+bean.currentPt+"</font>");
	    	customDialog.setDialogContext(data);
	    	customDialog.addSureButton(getResources().getString(R.string.get), new CustomDialog.OnMyClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.commonlogs(VoteActivity.this, "ddl12hd-"+VoteActivity.bean.activityId+"-lq");
					customDialog.cancel();
				}
			});
	    	customDialog.show();
		}
	}

	/**
	 * 处理数据
	 * @param result
	 */
	private void parsedDataVoted(String result){
		Gson gson = new Gson();
		final EventDetailBean bean = gson.fromJson(result, EventDetailBean.class);
		// Reuses the adapter created by parsedData, so a vote result must follow a loaded detail.
		numTv.setText((bean.personNum)+"");
		chooseItems.clear();
		chooseItems.addAll(bean.chooseItems);
		adapter.notifyDataSetChanged();
		//如果有pt 需要显示并保存
		if(bean.currentPt>0){
			if(bean.pt>0){
				SharedPreferenceHelper.saveSharedPreferences("pt", bean.pt+"");
			}
			final CustomDialog customDialog=new CustomDialog(VoteActivity.this,CustomDialog.HASHEADERWITHCOIN,CustomDialog.ONEBUTTON);
	    	String data=VoteActivity.this.getResources().getString(R.string.votePTMsg);
	    	data=String.format(data, "<font color='#ff77e5'>"+bean.currentPt+"</font>");
	    	customDialog.setDialogContext(data);
	    	customDialog.addSureButton(getResources().getString(R.string.get), new CustomDialog.OnMyClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.commonlogs(VoteActivity.this, "ddl12hd-"+VoteActivity.bean.activityId+"-lq");
					customDialog.cancel();
				}
			});
	    	customDialog.show();
		}
	}

	@Override
	public void back() {
		// Logs the back event with the activity id before the inherited back handling runs.
		LogUtils.commonlogs(this, "ddl12hd-"+bean.activityId+"-ht");
		super.back();
	}
}
