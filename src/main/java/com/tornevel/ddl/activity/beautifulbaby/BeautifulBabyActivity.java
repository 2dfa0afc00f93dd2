/*
 * Hosts a screen with four tabs (about, apply, vote, making film), each of which swaps a fragment
 * into R.id.content. init reads an ADBean from the "ad" intent extra and shows the vote fragment
 * first. tabCheck passes a clicked view's id to changeTab. changeTab resets the four tab icons,
 * highlights the chosen one, picks a slide direction from lastIndex, and asks getFragmentInstance
 * for the fragment. getFragmentInstance copies data from the shared ad field into that fragment.
 * onResume refetches the ad list and replaces ad, so later tab switches use the refreshed data.
 */
package com.tornevel.ddl.activity.beautifulbaby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.FormActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.fragment.beautifulbaby.AboutFragment;
import com.tornevel.ddl.fragment.beautifulbaby.ApplyFragment;
import com.tornevel.ddl.fragment.beautifulbaby.MakingFilmFragment;
import com.tornevel.ddl.fragment.beautifulbaby.VoteFragment;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.BeautifulbabyJson;
import com.tornevel.ddl.model.ADBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 美丽宝贝,投票界面
 */
public class BeautifulBabyActivity extends FormActivity {
	// 返回按钮
	@ViewInject(R.id.backBtn)
	private ImageView backBtn;
	// fragment管理
	private FragmentManager fragmentManager;
	// 关于什么fragment
	private AboutFragment aboutFragment;
	// 投票fragment
	private VoteFragment voteFragment;
	// 幕后制片fragment
	private MakingFilmFragment makingFilmFragment;
	// 广告信息
	public ADBean ad;
	
	// information钮
	@ViewInject(R.id.about)
	private ImageView aboutButton;
	// apply按钮
	@ViewInject(R.id.apply)
	private ImageView applyButton;
	// vote按钮
	@ViewInject(R.id.vote)
	private ImageView voteButton;
	// makingFilm按钮
	@ViewInject(R.id.makingFilm)
	private ImageView makingFilmButton;
	// 上次选的哪个Fragment，来判定动画
	private int lastIndex = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_baby);
		// Injection has to follow setContentView so the annotated views resolve, and has to
		// precede init, which sets a listener on backBtn.
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 广告信息
		ad = (ADBean) getIntent().getSerializableExtra("ad");
		// Kept in a field because changeTab opens a new transaction on it for every tab switch.
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// 默认进入投票
		Fragment fragment = getFragmentInstance(R.id.vote);
		// Building the vote fragment reads ad.voteActivityList, so if the intent has no "ad"
		// extra, ad is null and this call throws.
		transaction.replace(R.id.content, fragment);

		transaction.commit();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
				LogUtils.commonlogs(BeautifulBabyActivity.this, "ddl12bb-ht");
			}
		});
	}

	/**
	 * 点击切换Fragment
	 * 
	 * @param v
	 */
	public void tabCheck(View v) {
		changeTab(v.getId());
	}

	/**
	 * 点击切换Fragment
	 * 
	 * @param checkedId
	 */
	private void changeTab(int checkedId) {
		// The apply tab needs a login; when isLogined returns false, the method returns before any
		// icon, animation or lastIndex changes.
		if (checkedId == R.id.apply && !isLogined()) {
			return;
		}
		// 先把下面的tab都设为off
		aboutButton.setImageDrawable(getResources()
				.getDrawable(R.drawable.about));
		applyButton.setImageDrawable(getResources().getDrawable(
				R.drawable.apply));
		voteButton.setImageDrawable(getResources()
				.getDrawable(R.drawable.vote));
		makingFilmButton.setImageDrawable(getResources().getDrawable(R.drawable.making_film));
		// 动画设置
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Tab positions are about 0, apply 1, vote 2 and making film 3. Apply and vote slide in
		// from the left only when lastIndex is greater than their own position. For example, going
		// from making film (3) to vote gives lastIndex 3 > 2, so vote slides in from the left;
		// going from about (0) to vote, it slides in from the right. About always slides in from
		// the left and making film always from the right.
		switch (checkedId) {
		case R.id.about:// 关于品牌
			aboutButton.setImageDrawable(getResources().getDrawable(
					R.drawable.about_on));
			// 左右动画
			transaction.setCustomAnimations(R.anim.baby_slide_in_left,
					R.anim.baby_slide_out_right);
			lastIndex = 0;
			LogUtils.commonlogs(this, "ddl12bb-jj");
			break;
		case R.id.apply:// 报名
			applyButton.setImageDrawable(getResources().getDrawable(
					R.drawable.apply_on));
			// 左右动画
			if (lastIndex > 1) {
				transaction.setCustomAnimations(R.anim.baby_slide_in_left,
						R.anim.baby_slide_out_right);
			} else {
				transaction.setCustomAnimations(R.anim.baby_slide_in_right,
						R.anim.baby_slide_out_left);
			}

			lastIndex = 1;
			LogUtils.commonlogs(this, "ddl12bb-bm");
			break;
		case R.id.vote:// 投票
			voteButton.setImageDrawable(getResources().getDrawable(
					R.drawable.vote_on));
			// 左右动画
			if (lastIndex > 2) {
				transaction.setCustomAnimations(R.anim.baby_slide_in_left,
						R.anim.baby_slide_out_right);
			} else {
				transaction.setCustomAnimations(R.anim.baby_slide_in_right,
						R.anim.baby_slide_out_left);
			}

			lastIndex = 2;
			LogUtils.commonlogs(this, "ddl12bb-tp");
			break;
		case R.id.makingFilm:// 幕后制片
			makingFilmButton.setImageDrawable(getResources().getDrawable(
					R.drawable.making_film_on));
			// 左右动画
			transaction.setCustomAnimations(R.anim.baby_slide_in_right,
					R.anim.baby_slide_out_left);
			lastIndex = 3;
			LogUtils.commonlogs(this, "ddl12bb-hx");
			break;
		// An unknown id leaves every icon off, sets no animation and keeps lastIndex;
		// getFragmentInstance then returns null for it.
		default:
			break;
		}

		Fragment fragment = getFragmentInstance(checkedId);
		transaction.replace(R.id.content, fragment);

		transaction.commit();
	}

	/**
	 * 获得Fragment实例
	 * 
	 * @param index
	 * @return
	 */
	public Fragment getFragmentInstance(int index) {
		// Returns null for any id other than the four tab ids.
		Fragment fragment = null;
		switch (index) {
		case R.id.apply:// 报名
			// Apply gets a new instance on every call, filled with the current ad, its fields and
			// its registActivityId.
			fragment = new ApplyFragment();
			((ApplyFragment) fragment).ad = ad;
			((ApplyFragment) fragment).fields = ad.fields;
			((ApplyFragment) fragment).mActivityID = ad.registActivityId;
			break;
		case R.id.about:// 关于品牌
			// About, vote and making film are created once and reused; their data is assigned
			// again on each call.
			if (aboutFragment == null) {
				aboutFragment = new AboutFragment();
			}
			// Reassigning on every call lets an ad refreshed by onResume reach a cached fragment
			// the next time its tab is selected.
			aboutFragment.ad = ad;
			fragment = aboutFragment;
			break;
		case R.id.vote:// 投票
			if (voteFragment == null) {
				voteFragment = new VoteFragment();
			}
			voteFragment.voteActivityList = ad.voteActivityList;
			fragment = voteFragment;
			break;
		case R.id.makingFilm:// 幕后制片
			if (makingFilmFragment == null) {
				makingFilmFragment = new MakingFilmFragment();
			}
			makingFilmFragment.ad = ad;
			fragment = makingFilmFragment;
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after onCreate, where init has
		// already built the vote fragment from the intent's ad.
		loadBabyData();
		super.onResume();
	}

	/**
	 * 请求美丽宝贝广告信息
	 */
	private void loadBabyData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		// The uid comes from shared preferences, alongside the constant version and a fixed ctype
		// of "1".
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		String url = Constant.BaseLocation + "getAllAdvertise";
		HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {
			@Override
			public void successCallBack(String result) {
				// 美丽宝贝广告信息
				BeautifulbabyJson beautifulbabyJson = new BeautifulbabyJson();
				ArrayList<ADBean> adList = beautifulbabyJson
						.jsonBeautifulbaby(result);
				if (adList != null) {
					// The entry at the babyIndex the parser found replaces ad. Only the field
					// changes, so the fragment already on screen keeps its old data until the next
					// tab switch.
					ad = adList.get(beautifulbabyJson.babyIndex);
				} else {
					// A null list means parsing failed; the parser's errorMsg is shown instead.
					show(beautifulbabyJson.errorMsg);
				}
			}

			@Override
			public void requestFailure(String result) {
				show(R.string.registerFailure);
			}
		}, params);
	}

}
