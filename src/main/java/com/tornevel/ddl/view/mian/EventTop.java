/*
 * Shows an event header with a picture, a title, a start-to-end time and a description panel.
 * Tapping the header expands or collapses the panel, and an arrow image tracks the state. Both
 * constructors run init(), which inflates include_event_top into this view. setData() then fills
 * it; for activityType "3" or "4" it hides the arrow and stops the header from toggling.
 */
package com.tornevel.ddl.view.mian;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.participation.EventBean;
import com.tornevel.ddl.util.DateUtil;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.BitmapUtils;

public class EventTop extends FrameLayout {

	private ImageView event_img;
	private TextView event_title_tv;
	private TextView event_time_tv;
	private TextView event_address_tv;
	private TextView desc_tv;
	private View lin;
	private LinearLayout mDescFrame;
	private ImageView arrow_img;
	private Context mContext;

	public EventTop(Context context) {
		super(context);
		mContext = context;
		init();

	}

	public EventTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// With this view as root, the inflated views are attached here and inflate returns this
		// view itself. So lin is the EventTop, and the whole header is the tap target.
		lin = LayoutInflater.from(mContext).inflate(
				R.layout.include_event_top, this);
		event_img = (ImageView) lin.findViewById(R.id.event_img);
		arrow_img = (ImageView) lin.findViewById(R.id.arrow_img);
		event_title_tv = (TextView) lin.findViewById(R.id.event_title_tv);
		event_time_tv = (TextView) lin.findViewById(R.id.event_time_tv);
		event_address_tv = (TextView) lin.findViewById(R.id.event_address_tv);
		mDescFrame = (LinearLayout) lin.findViewById(R.id.eventDescFrame);
		desc_tv = (TextView) lin.findViewById(R.id.desc_tv);

		// 点击展开或收起活动描述
		lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The panel's visibility is the only toggle state: GONE opens the panel, and any
				// other value closes it.
				if (mDescFrame.getVisibility() == GONE) {
					mDescFrame.setVisibility(VISIBLE);
					arrow_img.setImageResource(R.drawable.icon_arrow_up);
				} else {
					mDescFrame.setVisibility(GONE);
					arrow_img.setImageResource(R.drawable.icon_arrow_down);
				}
			}
		});
	}

	public void setData(EventBean data) {
		// The event_detail_pic placeholder shows while the picture loads and when loading fails.
		BitmapUtils imageFetcher = new BitmapUtils(mContext);
		imageFetcher.configDefaultLoadFailedImage(R.drawable.event_detail_pic);
		imageFetcher.configDefaultLoadingImage(R.drawable.event_detail_pic);
		imageFetcher.display(event_img, data.activityPicSmall);

		event_title_tv.setText(data.activityTitle);
		UIUtil.customFont(event_title_tv);
		// The trailing space is part of the text, which gives "start - end ".
		String time = String.format("%s - %s ",
				DateUtil.getCustomDate(data.activityStartdate),
				DateUtil.getCustomDate(data.activityEndtime));
		event_time_tv.setText(time);
		UIUtil.customFont(event_time_tv);
		if ("3".equals(data.activityType)) {
			arrow_img.setVisibility(GONE);
			// setOnClickListener made the view clickable; clearing that here stops taps from
			// reaching the toggle.
			lin.setClickable(false);
			// The address line is shown only when there is an address; otherwise it keeps its
			// layout visibility.
			if (!TextUtils.isEmpty(data.activityAddress)) {
				event_address_tv.setText(data.activityAddress);
				event_address_tv.setVisibility(VISIBLE);
			}
		} else if ("4".equals(data.activityType)) {
			arrow_img.setVisibility(GONE);
			lin.setClickable(false);
			mDescFrame.setVisibility(GONE);
		} else {
			desc_tv.setText(data.activityDetail);
		}

	}
}
