/*
 * Shows a lesson's LearnItemVO entries as a list mixing section titles and playable items, using
 * two view types so recycled views always match the row kind. The public selectIndex marks the
 * playing item, drawn with a play icon on a gray background. A logged-in user who taps a different
 * item moves selectIndex, has the activity's audioControlBar start that position, and slides the
 * bar up if it is hidden. The context must be an EnglishLearningDetailActivity, since click
 * handling casts it to that class and to BaseActivity.
 */
package com.tornevel.ddl.adapter.learning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.learning.EnglishLearningDetailActivity;
import com.tornevel.ddl.model.LearnItemVO;
import com.tornevel.ddl.util.LogUtils;

import java.util.ArrayList;

public class EnglishLearningDetailAdapter extends BaseAdapter {

	private ArrayList<LearnItemVO> learnList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() minus one,
	 * because the list uses them to pick its recycling pool.
	 */
	private static final int ITEMTYPE = 0;
	private static final int TITLETYPE = 1;
	/**
	 * -1 means no item is selected, so no row shows the play icon.
	 */
	public int selectIndex = -1;

	public EnglishLearningDetailAdapter(Context context,
			ArrayList<LearnItemVO> learnList) {
		this.learnList = learnList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list reference and redraws; selectIndex is kept, so afterwards it may point at a
	 * different item.
	 */
	public void refresh(ArrayList<LearnItemVO> learnList) {
		this.learnList = learnList;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return learnList.size();
	}

	@Override
	public Object getItem(int position) {
		return learnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		LearnItemVO item = learnList.get(position);
		return item.isTitle ? TITLETYPE : ITEMTYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		ViewHolder holder = null;
		// The type is computed before recycling; the list hands back only a convertView of the
		// same type, so the tagged holder has the fields that type needs (title holders have no
		// index view).
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case ITEMTYPE:
				convertView = inflater.inflate(
						R.layout.item_english_learning_detail, null);
				holder.index = (TextView) convertView.findViewById(R.id.index);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				break;
			case TITLETYPE:
				convertView = inflater.inflate(
						R.layout.item_english_learning_detail_title, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				break;
			}
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final LearnItemVO item = learnList.get(position);
		switch (type) {
		case ITEMTYPE:
			holder.name.setText(item.name);
			// The selected row hides its number behind the play icon; other rows restore the
			// number and a white background, which matters because a recycled view may have been
			// the selected one.
			if (selectIndex == position) {
				holder.index.setText("");
				holder.index.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.play_icon));
				convertView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.color.gray_divider));
			} else {
				holder.index.setText(item.index + "");
				holder.index.setBackgroundDrawable(null);
				convertView.setBackgroundDrawable(context.getResources()
						.getDrawable(android.R.color.white));
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logged on every tap, logged in or not, tagged with the item id.
					LogUtils.commonlogs(context, "ddl12lyy-" + item.id);

					if (((BaseActivity) context).isLogined()) {
						// Tapping the item that is already playing does not restart audio; it only
						// redraws.
						if (selectIndex != position) {
							selectIndex = position;
							((EnglishLearningDetailActivity) context).audioControlBar
									.startAudio(selectIndex);
						}
						// Redraws so the previously selected row loses its icon and the new one
						// gains it.
						notifyDataSetChanged();
						if (!((EnglishLearningDetailActivity) context).audioControlBar
								.isShown()) {
							((EnglishLearningDetailActivity) context).audioControlBar
									.setVisibility(View.VISIBLE);
							Animation anim = AnimationUtils.loadAnimation(
									context, R.anim.pull_up);
							// Keeps the bar at the pull_up animation's end position after it
							// finishes.
							anim.setFillAfter(true);
							((EnglishLearningDetailActivity) context).audioControlBar
									.startAnimation(anim);
						}
					}
				}
			});
			break;
		case TITLETYPE:
			holder.name.setText(item.name);
			break;
		}

		return convertView;
	}

	class ViewHolder {
		TextView index;
		TextView name;
	}

}
