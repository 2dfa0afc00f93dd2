/*
 * Provides a bottom tab button that inflates bottom_item_btn at half the screen width and 200 dp
 * high. It shows a label and an image read from the CustomTabView attributes. It registers a
 * broadcast receiver for "eagle.action.MessageCount" only while attached to a window. The context
 * must be an Activity, since init() casts it to get the screen size.
 */
package com.tornevel.ddl.view.mian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.util.UIUtil;

/**
 * 首页自定义底部按钮
 * 
 */
public class BottomCustomTabView extends FrameLayout {
	private MessageReceiver receiver = new MessageReceiver();
	private TextView text;
	private ImageView img;
	private String str;
	private Context mContext;
	private TextView messageCountTv;

	public BottomCustomTabView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BottomCustomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// init() runs before the attributes are read because it creates text and img, which the
		// try block writes to.
		init();

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomTabView);
		try {
			// 关于具体的类型请参照attrs或源码
			str = a.getString(R.styleable.CustomTabView_btntext);
			// Falls back to R.drawable.activity when showImg is not set.
			int showImg = a.getResourceId(R.styleable.CustomTabView_showImg,
					 R.drawable.activity);

			text.setText(str);

			img.setBackgroundResource(showImg);
		} finally {
			a.recycle();
		}

	}

	private void init() {

		View lin = LayoutInflater.from(getContext()).inflate(
				R.layout.bottom_item_btn, null);
		// This is integer division: a screen 1080 pixels wide gives a child 540 pixels wide.
		int moudleLeng = UIUtil.getScreenPhysicalSize((Activity) mContext).widthPixels / 2;
		addView(lin, moudleLeng,
				UIUtil.Dp2Px(mContext, 200));

		text = (TextView) lin.findViewById(R.id.tab_text);
		img = (ImageView) lin.findViewById(R.id.tab_img);
		messageCountTv = (TextView) lin.findViewById(R.id.message_count_tv);
		UIUtil.customFont(text);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction("eagle.action.MessageCount");
		getContext().registerReceiver(receiver, filter);

	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering here mirrors onAttachedToWindow. Each attach registers once, so each
		// detach has a matching registration to remove.
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();

	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

}
