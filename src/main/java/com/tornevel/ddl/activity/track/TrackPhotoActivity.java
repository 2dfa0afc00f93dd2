/*
 * Full-screen picture browser: it fills a ViewPager with a PhotoAdapter over the String array
 * extra named list and opens at the page given by the position extra. The bottom bar is hidden and
 * the back button calls back().
 */
package com.tornevel.ddl.activity.track;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.track.PhotoAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TrackPhotoActivity extends BaseActivity {

	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.bottomBar)
	private TextView bottomBar;
	@ViewInject(R.id.backBtn)
	private ImageView backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// The cast needs the list extra to be a String array.
		String[] picList = (String[]) intent.getSerializableExtra("list");
		// Position defaults to 0, the first picture.
		int postion = intent.getIntExtra("position", 0);
		PhotoAdapter mAdapter = new PhotoAdapter(getSupportFragmentManager(),
				picList);
		pager.setAdapter(mAdapter);
		pager.setCurrentItem(postion);
		bottomBar.setVisibility(View.GONE);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
}
