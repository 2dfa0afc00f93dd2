/*
 * Shows the learning_times entries as a list; tapping one returns RESULT_OK with an int "times"
 * extra and closes.
 */
package com.tornevel.ddl.activity.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tornevel.ddl.R;

/**
 * Picks how many times an audio repeats (2–9); the result's "times" goes to AudioControlBar's host.
 */
public class PlayTimesSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_times_select);
		ListView times = (ListView) findViewById(R.id.times);
		times.setAdapter(ArrayAdapter.createFromResource(this, R.array.learning_times, android.R.layout.simple_list_item_1));
		times.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The mapping depends on the array's order: row 0 returns 2, row 7 returns 9.
				intent.putExtra("times", position + 2);
				setResult(RESULT_OK, intent);
				// Backing out without a tap returns no result and no "times" extra.
				finish();
			}
		});
	}
}
