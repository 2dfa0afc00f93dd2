/*
 * Shows the introduction text held in the ad bean and turns four text views into underlined links
 * that each open the same detail screen. Each link passes a title from string resources and the
 * matching text field of ad, then plays a slide-in transition and logs an event tag. The host must
 * assign ad before the view is created, because onCreateView reads it straight away.
 */
package com.tornevel.ddl.fragment.beautifulbaby;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.beautifulbaby.BeautifulBabyInfoActivity;
import com.tornevel.ddl.model.ADBean;
import com.tornevel.ddl.util.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutFragment extends Fragment{
	@ViewInject(value = R.id.intro)
	private TextView intro;
	@ViewInject(value = R.id.placeHotLine)
	private TextView placeHotLine;
	@ViewInject(value=R.id.registDesc)
	private TextView registDesc;
	@ViewInject(value=R.id.competitionDesc)
	private TextView competitionDesc;
	@ViewInject(value=R.id.competitionArrange)
	private TextView competitionArrange;
	/**
	 * Set by the host before onCreateView, and read both when the view is built and later inside
	 * each click listener.
	 */
	public ADBean ad;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		// Binds the annotated TextView fields from the inflated view. The fields stay null until
		// this runs, so it must come before any of them is used.
		ViewUtils.inject(this, view);
		intro.setText(ad.intro);
		// Paint.setFlags replaces the paint's whole flag set with the underline flag alone, rather
		// than adding to it.
		placeHotLine.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		registDesc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		competitionDesc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		competitionArrange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		placeHotLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every listener builds the intent the same way: the title extra is a localized
				// heading and the intro extra is the ad field that goes with this link, here the
				// hot line text.
				Intent intent = new Intent(getActivity(),BeautifulBabyInfoActivity.class);
				intent.putExtra("title", getResources().getString(R.string.place_hot_line));
				intent.putExtra("intro", ad.placeHotLine);
				startActivity(intent);
				// Applied right after startActivity so the new screen slides in from the right
				// instead of using the default transition.
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.self);
				LogUtils.commonlogs(getActivity(), "ddl12bb-lx");
			}
		});
		registDesc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),BeautifulBabyInfoActivity.class);
				intent.putExtra("title", getResources().getString(R.string.regist_desc));
				intent.putExtra("intro", ad.registDesc);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.self);
				LogUtils.commonlogs(getActivity(), "ddl12bb-sm");
			}
		});
		competitionDesc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),BeautifulBabyInfoActivity.class);
				intent.putExtra("title", getResources().getString(R.string.competition_desc));
				intent.putExtra("intro", ad.competitionDesc);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.self);
				LogUtils.commonlogs(getActivity(), "ddl12bb-sx");
			}
		});
		competitionArrange.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),BeautifulBabyInfoActivity.class);
				intent.putExtra("title", getResources().getString(R.string.competition_arrange));
				intent.putExtra("intro", ad.competitionArrange);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.self);
				LogUtils.commonlogs(getActivity(), "ddl12bb-sj");
			}
		});
		return view;
	}
}
