/*
 * Adapter for clue rows. It loads each thumbnail from picUrl with BitmapUtils and shows the intro
 * in the custom font. For type 1 it also shows a status icon. Tapping a row starts
 * TrackDetailActivity with the Track and the adapter's type, so the detail screen knows which list
 * it came from. The context must be an Activity for the transition cast. trackList is public, and
 * callers can change it directly before notifyDataSetChanged.
 */
package com.tornevel.ddl.adapter.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.track.TrackDetailActivity;
import com.tornevel.ddl.model.Track;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Clue rows: thumbnail and text, and for the user's own clues (type 1) the review status
 * (0 reviewing, 1 accepted, other not accepted). A row opens TrackDetailActivity.
 */
public class TrackAdapter extends BaseAdapter {

	public ArrayList<Track> trackList;
	private Context context;
	/**
	 * Fixed at construction; it controls the status icon and is passed to the detail screen.
	 */
	private int type;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public TrackAdapter(Context context, ArrayList<Track> trackList, int type) {
		this.trackList = trackList;
		this.context = context;
		this.type = type;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return trackList.size();
	}

	@Override
	public Object getItem(int position) {
		return trackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_track_life, null);
			ViewUtils.inject(holder, convertView);
			UIUtil.customFont(holder.intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Track track = trackList.get(position);
		bitmapUtils.display(holder.icon, track.picUrl);
		holder.intro.setText(track.intro);
		// Visibility is set in both branches because recycled rows may have been bound under the
		// other case.
		if (type == 1) {
			holder.statuIcon.setVisibility(View.VISIBLE);
			// Example: status 0 picks track_verify, 1 picks track_accept, and 2, or any value
			// other than 0 or 1, picks track_unaccept.
			holder.statuIcon.setImageResource(track.status == 0 ? R.drawable.track_verify
					: track.status == 1 ? R.drawable.track_accept : R.drawable.track_unaccept);
		} else {
			holder.statuIcon.setVisibility(View.GONE);
		}
		// The row's click target is reset on each bind to the track now shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TrackDetailActivity.class);
				intent.putExtra("track", track);
				intent.putExtra("type", type);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.self);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.icon)
		ImageView icon;
		@ViewInject(R.id.intro)
		TextView intro;
		@ViewInject(R.id.statuIcon)
		ImageView statuIcon;
	}
}
