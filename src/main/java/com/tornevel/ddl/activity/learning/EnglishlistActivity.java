/*
 * Lists the books passed in the booklist extra under the title given in the name extra, with no
 * network request of its own.
 */
package com.tornevel.ddl.activity.learning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.learning.EnglishlistAdapter;
import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.view.common.XListView;

import java.util.ArrayList;

public class EnglishlistActivity extends BaseActivity {
	ArrayList<LevelListBean> booklist;
	EnglishlistAdapter adapter;
	private XListView lv;
	TextView title;
	ImageView rightImg;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows when the user comes back. The adapter is always created in onCreate, so
		// it exists here.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levelslist);

		Intent intent = getIntent();
		// The list arrives as a Serializable extra and is handed to the adapter as it is.
		booklist = (ArrayList<LevelListBean>) intent.getSerializableExtra("booklist");
		lv = (XListView) findViewById(R.id.levelslist);
		adapter = new EnglishlistAdapter(EnglishlistActivity.this, booklist);
		lv.setAdapter(adapter);
		lv.getFooterView().setState(XListView.Footer.STATE_NONE);
		title = (TextView) findViewById(R.id.titleTv);
		title.setText(intent.getStringExtra("name"));
		rightImg = (ImageView) findViewById(R.id.rightImg);
		rightImg.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
