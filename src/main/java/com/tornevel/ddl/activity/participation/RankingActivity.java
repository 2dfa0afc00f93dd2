/*
 * Shows a leaderboard that loads in pages, either overall or for one checkpoint chosen through the
 * "id" intent extra. PageHelper decides when to load and calls back into onPage with a page
 * number. onPage posts to answerThroughRank and hands the returned users to PageHelper together
 * with the adapter. mRankingBeanList is the same list object given to PageHelper and to the
 * adapter, so rows PageHelper adds are the rows the adapter shows. Log keys are built from the
 * optional "logKeyPer" extra, with fixed keys as fallback.
 */
package com.tornevel.ddl.activity.participation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.participation.RankingAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.RankingInfoBean;
import com.tornevel.ddl.model.participation.RankingUserInfoBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.PageHelper;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.common.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/** 排行榜 */
public class RankingActivity extends BaseActivity {
    public static final String TAG = RankingActivity.class.getSimpleName();
	@ViewInject(R.id.titleTv) // 标题
	private TextView mBarTitletv;
	@ViewInject(R.id.rightImg) // 右侧图片
	private ImageView mBarRightImgim;
	@ViewInject(R.id.leftImg) // 左侧图片
	private ImageView mBarLeftImgim;
	@ViewInject(R.id.allRankingText) // 所有排名
	private TextView mAllRankingTexttv;
    @ViewInject(R.id.myRanking) // 我的排名
    private TextView mMyRankingtv;
	@ViewInject(R.id.listview) // 列表
	private XListView mListViewlv;
	/**
	 * Page size, sent as "pageNum" and also given to PageHelper, so both sides use the same count.
	 */
	private int pageNum = 10;
	private String url;
	private PageHelper<RankingUserInfoBean> pageHelper;
	private ArrayList<RankingUserInfoBean> mRankingBeanList = new ArrayList<RankingUserInfoBean>();
	private RankingAdapter mAdapter;
	private String checkPointId;
	private boolean logSubmitted = false;
	private String checkPointName;
	private String logKeyPer; // 闯关排行榜的logKey统计前缀
	
	/**
	 * Called by PageHelper only. Each call sends a single request for one page.
	 */
	private void onPage(int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = SharedPreferenceHelper.getUID();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        params.put("page", String.valueOf(page));
		params.put("pageNum", String.valueOf(pageNum));
		// A null or empty checkpoint id sends "level" as an empty string, which requests the
		// overall ranking.
		if(!TextUtils.isEmpty(checkPointId)){
			params.put("level", checkPointId);
		}else{
		    params.put("level", "");
		}
        url = Constant.BaseLocation+"answerThroughRank";
        HttpHelper.volleyPost(this, url, new HttpCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                RankingInfoBean bean = gson.fromJson(result, RankingInfoBean.class);
                // PageHelper merges the page into the shared list and updates mAdapter. The user's
                // own rank is then written to the label.
                pageHelper.onFinishPage(bean.userinfos, RankingActivity.this,mAdapter);
                mMyRankingtv.setText(String.valueOf(bean.currentUserRank));
            }
            @Override
            public void requestFailure(String result) {
                // On failure only the list's loading state is stopped, and the rows already loaded
                // stay.
                pageHelper.onStopPage(mListViewlv);
             }
        }, params);
	}
	
    /** @see com.tornevel.ddl.activity.common.BaseActivity#onCreate(android.os.Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_ranking_list);
		ViewUtils.inject(this);
		checkPointId = getIntent().getStringExtra("id");
		checkPointName = getIntent().getStringExtra("name");
		logKeyPer = getIntent().getStringExtra("logKeyPer");
        if (!TextUtils.isEmpty(logKeyPer)) {
            // Every "-" becomes "pm-", so for example "x-y" becomes "xpm-y". Suffixes such as "hd"
            // or "ht" are then appended to that result.
            logKeyPer = logKeyPer.replace("-", "pm-");
        }
		// The title checks only for null, but the request checks for empty. An empty id therefore
		// gets a checkpoint-style title while the overall ranking is still requested.
		if(checkPointId == null){
		    mBarTitletv.setText(getString(R.string.allRanking));
		}else{
		    mBarTitletv.setText(checkPointName + getString(R.string.ranking));
		}
		mBarLeftImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setVisibility(View.GONE);
		UIUtil.customFont(mAllRankingTexttv);
		mMyRankingtv.setTextColor(getResources().getColor(R.color.pinkColor));
		UIUtil.customFont(mBarTitletv);
		mListViewlv.setPullLoadEnable(true);
        // This anonymous subclass sends PageHelper's page requests to the activity's onPage.
        pageHelper = new PageHelper<RankingUserInfoBean>(this, mRankingBeanList, mListViewlv,
				pageNum) {
			@Override
			protected void onPage(int page) {
				RankingActivity.this.onPage(page);
			}
		};
		if (!TextUtils.isEmpty(logKeyPer)) {
		    pageHelper.logKey = logKeyPer + "hd";
		}else{
		    pageHelper.logKey = "ddl12cgzpm-huadong";
		}
		// PageHelper acts as the list's refresh and load-more listener.
		mListViewlv.setXListViewListener(pageHelper);
		// Clicks the footer in code. No other line here requests the first page.
		mListViewlv.getFooterView().performClick();
		mAdapter = new RankingAdapter(this,mRankingBeanList);
		mListViewlv.setAdapter(mAdapter);
		logSubmitted = false;
    }
    
    @Override
    public void back() {
		// Uses the same prefix as the scroll key, so both events share a group. Without a prefix
		// the fixed key is used.
		if (!TextUtils.isEmpty(logKeyPer)) {
		    LogUtils.commonlogs(this, logKeyPer + "ht");
        }else{
            LogUtils.commonlogs(this, "ddl12cgzpm-ht");
        }
        super.back();
    }
}
