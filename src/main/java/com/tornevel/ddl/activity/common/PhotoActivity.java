/*
 * Shows the pictures passed in the intent in a swipeable pager, starting at the requested page.
 * The optional bottom bar follows the current page's description, and the back button leaves the
 * screen.
 */
package com.tornevel.ddl.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.PhotoAdapter;
import com.tornevel.ddl.model.Picture;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Full-screen pager over the "list" pictures, opened at "position". Lists of type 1 carry a
 * description for each picture, shown in the bottom bar.
 */
public class PhotoActivity extends BaseActivity {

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
		// Injection must run after setContentView, or the @ViewInject fields have no views to bind
		// to and stay null.
		ViewUtils.inject(this);
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		Intent intent = getIntent();
		// The "list" extra is required; the adapter, and the bottom bar when type is 1, index into
		// it.
		final ArrayList<Picture> list = (ArrayList<Picture>) intent.getSerializableExtra("list");
		// A missing "position" opens the first picture.
		int position = intent.getIntExtra("position", 0);
		pager.setAdapter(new PhotoAdapter(getSupportFragmentManager(), list, false));
		pager.setCurrentItem(position);
		// Only type 1 shows the bar; its text is set once for the opening page here, and the
		// listener below updates it on each swipe.
		if (intent.getIntExtra("type", 0) == 1) {
			bottomBar.setText(list.get(position).desc);
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					bottomBar.setText(list.get(position).desc);
				}
			});
		} else {
			// Any other type hides the bar with GONE, so it also takes no layout space.
			bottomBar.setVisibility(View.GONE);
		}

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
}
