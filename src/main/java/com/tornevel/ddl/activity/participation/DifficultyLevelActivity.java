/*
 * Shows the difficulty levels of one quiz checkpoint in a grid and keeps their lock images in step
 * with progress. The checkpoint id and title come from the intent. The id picks a logging prefix,
 * logKeyPer, which is passed to the adapter and the ranking screen and put in front of the log
 * keys written here. initData fetches the level list from getSubPassInfo, and setPics then sets
 * each level's picture and log suffix before the adapter receives the list. When a child screen
 * returns result code 101 with an unlockLevelID, levels up to that id are unlocked locally and
 * setPics runs again.
 */
package com.tornevel.ddl.activity.participation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.participation.DifficultyLevelAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.DifficultyLevelBean;
import com.tornevel.ddl.model.participation.DifficultyLevelListBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

public class DifficultyLevelActivity extends BaseActivity
{
	public static final String TAG = DifficultyLevelActivity.class
			.getSimpleName();
	@ViewInject(R.id.leftImg)
	private ImageView mBarLeftImgim;
	@ViewInject(R.id.titleTv)
	private TextView mBarTitletv;
	@ViewInject(R.id.rightImg)
	private ImageView mBarRightImgim;
	@ViewInject(R.id.levelGrid)
	private GridView mLevelsgv;

	/**
	 * Title and checkpoint id are read from the intent extras name and id. The id is compared
	 * against the strings 1 to 5 to choose the prefixes and images.
	 */
	private String   mTitle;
	private String   mCheckpointId;
	
	/**
	 * Starts empty so the adapter has a list before any result arrives. initData later replaces it
	 * with the server's list, and onActivityResult edits that list in place.
	 */
	private ArrayList<DifficultyLevelBean> mData = new ArrayList<DifficultyLevelBean>(); 
	private DifficultyLevelAdapter mAdapter;
	/**
	 * Log key prefix chosen by checkpoint id; it stays null for ids other than 1 to 5.
	 */
	private String logKeyPer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_difficulty_level);
		ViewUtils.inject(this);
		mTitle = getIntent().getStringExtra("name");
		mCheckpointId = getIntent().getStringExtra("id");
		// Each checkpoint id maps to its own prefix. For example, id 2 gives ddl12yyg-, so
		// showRanking logs ddl12yyg-bd.
		if (mCheckpointId.equals("1")) {
			//国学关卡
			logKeyPer = "ddl12gxg-";
		} else if (mCheckpointId.equals("2")) {
			//音乐关卡
			logKeyPer = "ddl12yyg-";
		} else if (mCheckpointId.equals("3")) {
			//影视关卡
			logKeyPer = "ddl12ysg-";
		} else if (mCheckpointId.equals("4")) {
			//动漫关卡
			logKeyPer = "ddl12dmg-";
		} else if (mCheckpointId.equals("5")) {
			//体育关卡
			logKeyPer = "ddl12tyg-";
		}
		mBarTitletv.setText(mTitle);
		mBarLeftImgim.setVisibility(View.VISIBLE);
		UIUtil.customFont(mBarTitletv);
		mBarRightImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setImageResource(R.drawable.title_ranking_selector);
		
		// The fetched list reaches the adapter through setData in the request callback; the
		// adapter created below starts from the empty mData.
		initData();
		
		mAdapter = new DifficultyLevelAdapter(this, mData, mCheckpointId);
		// The adapter receives the checkpoint's log prefix directly through its public field.
		mAdapter.logKeyPer = logKeyPer;
		mLevelsgv.setAdapter(mAdapter);
	}
	@OnClick(R.id.rightImg)
	public void showRanking(View view)
	{
		// Logs the prefix plus bd, then opens the ranking screen with the same id, title and
		// prefix.
		LogUtils.commonlogs(this, logKeyPer + "bd");
		Bundle bd= new Bundle();
		bd.putString("id", mCheckpointId);
		bd.putString("name", mTitle);
		bd.putString("logKeyPer", logKeyPer);
		jumpActivity(RankingActivity.class, bd);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Only result code 101 is handled, and its data extras are expected to carry an int
		// unlockLevelID.
		if (101 == resultCode)
		{
			int unlockedId = data.getExtras().getInt("unlockLevelID");
			LogUtils.e(TAG, "unlockedId=" + unlockedId);
			// An unlock id of 6 leaves the screen, and the loop below still runs on the list.
			if (unlockedId == 6) {
				onBackPressed();
			}
			if (mData != null) {
				
				// Every level whose subPassType is at or below the unlocked id is marked unlocked.
				// For example, unlockedId 3 clears lockFlag on types 1, 2 and 3, while types 4 to
				// 6 keep theirs. Flags are only cleared here, never set.
				for (DifficultyLevelBean temp : mData) {
					if (temp.subPassType <= unlockedId) {
						temp.lockFlag = 0;
					}
				}
				
				// Pictures are recomputed after the flags change, so the newly unlocked levels
				// switch away from their _disable drawables before the adapter gets the updated
				// list.
				setPics();
				
				mAdapter.setData(mData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The uid falls back to 0 when none is stored.
		String uid = SharedPreferenceHelper.getSharedPreferences("uid", "0");
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		// passType carries the checkpoint id, so the request asks for that checkpoint's levels.
		params.put("passType",  mCheckpointId);

		String url = Constant.BaseLocation + "getSubPassInfo";
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this){

			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				DifficultyLevelListBean listBean = gson.fromJson(result, DifficultyLevelListBean.class);
				// A null parse result or success set to false shows the processFailure message and
				// leaves mData unchanged.
				if (listBean != null && listBean.success) {
					// The server's list replaces mData, so later unlock results work on this list.
					mData = listBean.subPassInfos;
					setPics();
					mAdapter.setData(mData);
				} else {
					DifficultyLevelActivity.this.show(R.string.processFailure);
				}
			}
		}, params);
	}
	/**
	 * Fills each level's pic and logKey from the checkpoint id and subPassType. Type 1 always gets
	 * its normal picture. Types 2 to 6 get the _disable picture only when lockFlag is exactly 1;
	 * any other flag gives the normal one. Types outside 1 to 6, or a checkpoint id outside 1 to
	 * 5, leave pic and logKey untouched. For example, checkpoint 3, type 4 with lockFlag 1 gives
	 * yingshi_peijue_disable and the key pj.
	 */
	private void setPics() {
		for (DifficultyLevelBean temp : mData) {
			if (mCheckpointId.equals("1")) {//国学关卡
				if (temp.subPassType == 1) {
					temp.pic = R.drawable.guoxue_xiucai;
					temp.logKey = "xc";
				} else if (temp.subPassType == 2) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.guoxue_juren_disable;
					} else {
						temp.pic = R.drawable.guoxue_juren;
					}
					temp.logKey = "jr";
				} else if (temp.subPassType == 3) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.guoxue_xieyuan_disable;
					} else {
						temp.pic = R.drawable.guoxue_xieyuan;
					}
					temp.logKey = "xy";
				} else if (temp.subPassType == 4) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.guoxue_tanhua_disable;
					} else {
						temp.pic = R.drawable.guoxue_tanhua;
					}
					temp.logKey = "th";
				} else if (temp.subPassType == 5) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.guoxue_bangyan_disable;
					} else {
						temp.pic = R.drawable.guoxue_bangyan;
					}
					temp.logKey = "by";
				} else if (temp.subPassType == 6) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.guoxue_zhuangyuan_disable;
					} else {
						temp.pic = R.drawable.guoxue_zhuangyuan;
					}
					temp.logKey = "zy";
				}
				
			} else if (mCheckpointId.equals("2")) {//音乐关卡
				if (temp.subPassType == 1) {
					temp.pic = R.drawable.music_guangchang;
					temp.logKey = "gc";
				} else if (temp.subPassType == 2) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.music_geting_disable;
					} else {
						temp.pic = R.drawable.music_geting;
					}
					temp.logKey = "gt";
				} else if (temp.subPassType == 3) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.music_xuanxiu_disable;
					} else {
						temp.pic = R.drawable.music_xuanxiu;
					}
					temp.logKey = "xx";
				} else if (temp.subPassType == 4) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.music_oxiang_disable;
					} else {
						temp.pic = R.drawable.music_oxiang;
					}
					temp.logKey = "ox";
				} else if (temp.subPassType == 5) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.music_shili_disable;
					} else {
						temp.pic = R.drawable.music_shili;
					}
					temp.logKey = "sl";
				} else if (temp.subPassType == 6) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.music_diantang_disable;
					} else {
						temp.pic = R.drawable.music_diantang;
					}
					temp.logKey = "dt";
				}

			} else if (mCheckpointId.equals("3")) {//影视关卡
				if (temp.subPassType == 1) {
					temp.pic = R.drawable.yingshi_qunzhong;
					temp.logKey = "qz";
				} else if (temp.subPassType == 2) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.yingshi_tishen_disable;
					} else {
						temp.pic = R.drawable.yingshi_tishen;
					}
					temp.logKey = "ts";
				} else if (temp.subPassType == 3) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.yingshi_teyue_disable;
					} else {
						temp.pic = R.drawable.yingshi_teyue;
					}
					temp.logKey = "ty";
				} else if (temp.subPassType == 4) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.yingshi_peijue_disable;
					} else {
						temp.pic = R.drawable.yingshi_peijue;
					}
					temp.logKey = "pj";
				} else if (temp.subPassType == 5) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.yingshi_zhujue_disable;
					} else {
						temp.pic = R.drawable.yingshi_zhujue;
					}
					temp.logKey = "zj";
				} else if (temp.subPassType == 6) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.yingshi_juxing_disable;
					} else {
						temp.pic = R.drawable.yingshi_juxing;
					}
					temp.logKey = "jx";
				}

			} else if (mCheckpointId.equals("4")) {//动漫关卡
				if (temp.subPassType == 1) {
					temp.pic = R.drawable.cartoon_rendan;
					temp.logKey = "rd";
				} else if (temp.subPassType == 2) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.cartoon_xiaren_disable;
					} else {
						temp.pic = R.drawable.cartoon_xiaren;
					}
					temp.logKey = "xr";
				} else if (temp.subPassType == 3) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.cartoon_zhongren_disable;
					} else {
						temp.pic = R.drawable.cartoon_zhongren;
					}
					temp.logKey = "zr";
				} else if (temp.subPassType == 4) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.cartoon_shangren_disable;
					} else {
						temp.pic = R.drawable.cartoon_shangren;
					}
					temp.logKey = "sr";
				} else if (temp.subPassType == 5) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.cartoon_chaoren_disable;
					} else {
						temp.pic = R.drawable.cartoon_chaoren;
					}
					temp.logKey = "cr";
				} else if (temp.subPassType == 6) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.cartoon_ying_disable;
					} else {
						temp.pic = R.drawable.cartoon_ying;
					}
					temp.logKey = "y";
				}

			} else if (mCheckpointId.equals("5")) {//体育关卡
				if (temp.subPassType == 1) {
					temp.pic = R.drawable.sport_1star;
					temp.logKey = "yx";
				} else if (temp.subPassType == 2) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.sport_2star_disable;
					} else {
						temp.pic = R.drawable.sport_2star;
					}
					temp.logKey = "ex";
				} else if (temp.subPassType == 3) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.sport_3star_disable;
					} else {
						temp.pic = R.drawable.sport_3star;
					}
					temp.logKey = "sax";
				} else if (temp.subPassType == 4) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.sport_4star_disable;
					} else {
						temp.pic = R.drawable.sport_4star;
					}
					temp.logKey = "six";
				} else if (temp.subPassType == 5) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.sport_5star_disable;
					} else {
						temp.pic = R.drawable.sport_5star;
					}
					temp.logKey = "wx";
				} else if (temp.subPassType == 6) {
					if (temp.lockFlag == 1) {
						temp.pic = R.drawable.sport_goldstar_disable;
					} else {
						temp.pic = R.drawable.sport_goldstar;
					}
					temp.logKey = "jx";
				}
			}
		}
	}
	/**
	 * Back navigation logs the prefix plus ht before the base class handles it.
	 */
	@Override
	public void back() {
		LogUtils.commonlogs(this, logKeyPer + "ht");
		super.back();
	}
}
