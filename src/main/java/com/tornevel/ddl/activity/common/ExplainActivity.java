/*
 * Shows five intro pages in a ViewPager with a circle indicator. A RegisterResultBean from the
 * launching intent is shared by the first and fifth pages. onCreate must inflate the layout and
 * inject the views before init() uses them.
 */
package com.tornevel.ddl.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.ExplainAdapter;
import com.tornevel.ddl.fragment.FifthExplainFragment;
import com.tornevel.ddl.fragment.FirstExplainFragment;
import com.tornevel.ddl.fragment.ForthExplainFragment;
import com.tornevel.ddl.fragment.SecondExplainFragment;
import com.tornevel.ddl.fragment.ThirdExplainFragment;
import com.tornevel.ddl.model.RegisterResultBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ExplainActivity extends FragmentActivity{

	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(R.id.indicator)
	private CirclePageIndicator mIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
		// Must follow setContentView, since the @ViewInject ids are looked up in that layout.
		// init() relies on mPager and mIndicator being set here.
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		// The "registerResultBean" extra may be absent. An empty bean is used instead, so both
		// fragments always get a non-null object.
		RegisterResultBean registerResult = getIntent().getParcelableExtra("registerResultBean");
		ArrayList<Fragment> explainList = new ArrayList<Fragment>();
		FirstExplainFragment firstExplainFragment = new FirstExplainFragment();
		FifthExplainFragment fifthExplainFragment = new FifthExplainFragment();
		if(registerResult == null){
			registerResult = new RegisterResultBean();
		}
		firstExplainFragment.registerResult = registerResult;
		fifthExplainFragment.registerResult = registerResult;
		// Insertion order is page order: first, second, third, fourth, fifth.
		explainList.add(firstExplainFragment);
		explainList.add(new SecondExplainFragment());
		explainList.add(new ThirdExplainFragment());
		explainList.add(new ForthExplainFragment());
		explainList.add(fifthExplainFragment);
		ExplainAdapter mAdapter = new ExplainAdapter(getSupportFragmentManager(),explainList);
		mPager.setAdapter(mAdapter); 
	    // Bound after the adapter is set, so the indicator can read the page count.
	    mIndicator.setViewPager(mPager);
	}
}
