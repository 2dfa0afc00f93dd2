/*
 * Provides a tab button configured from the CustomTabView attributes: label, image, optional text
 * colour, width as a fraction of the screen, and an optional message badge. When hasMsgPoint is
 * true, it listens for the "MessageCount" broadcast while attached. It then shows or hides
 * messageCountTv according to the broadcast's "num" extra. The context must be an Activity,
 * because init() casts it to read the screen width.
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
 * 首页自定义按钮
 * 
 */
public class CustomTabView extends FrameLayout {
	private MessageReceiver receiver = new MessageReceiver();
	private TextView text;
	private boolean hasMsgPoint;
	private int color;

	private ImageView img;
	private String str;
	private Context mContext;
	private TextView messageCountTv;
	/**
	 * This is the divisor of the screen width. It must not be 0, or init() throws
	 * ArithmeticException.
	 */
	private int widthRate = 3;
	private int showImg;

	public CustomTabView(Context context) {
		super(context);
		mContext = context;
		init();

	}

	public CustomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTabView);
		try {
			// 关于具体的类型请参照attrs或源码
			str = a.getString(R.styleable.CustomTabView_btntext);
			showImg = a.getResourceId(R.styleable.CustomTabView_showImg, R.drawable.activity);
			// The default of 0 is not a valid colour id; without attribute 3 the text keeps its
			// layout colour.
			color = a.getResourceId(R.styleable.CustomTabView_btnTextColor, 0);
			hasMsgPoint = a.getBoolean(R.styleable.CustomTabView_hasMsgPoint, false);
			widthRate = a.getInt(R.styleable.CustomTabView_btnWidth, 3);
		} finally {
			a.recycle();
		}
		// init() runs after the attributes are read, so the btnWidth value sets the width. The
		// one-argument constructor keeps the default of 3.
		init();

		text.setText(str);
		if (color != 0)
			text.setTextColor(getResources().getColor(color));
		img.setBackgroundResource(showImg);

	}

	private void init() {
		View lin = LayoutInflater.from(getContext()).inflate(R.layout.item_btn, null);
		// With widthRate 3 on a screen 1080 pixels wide, the child is 360 pixels wide.
		int moudleLeng = UIUtil.getScreenPhysicalSize((Activity) mContext).widthPixels / widthRate;
		addView(lin, moudleLeng, UIUtil.Dp2Px(mContext, 200));

		text = (TextView) lin.findViewById(R.id.tab_text);
		img = (ImageView) lin.findViewById(R.id.tab_img);
		messageCountTv = (TextView) lin.findViewById(R.id.message_count_tv);
		UIUtil.customFont(text);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (hasMsgPoint) {
			IntentFilter filter = new IntentFilter("MessageCount");
			getContext().registerReceiver(receiver, filter);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		// This checks the same flag as on attach, and the flag is set only in the constructor, so
		// unregistering happens exactly when registering did.
		if (hasMsgPoint) {
			getContext().unregisterReceiver(receiver);
		}
		super.onDetachedFromWindow();

	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "num" extra reads as 0, so the badge is hidden. Any nonzero count, even a
			// negative one, shows it.
			if (intent.getIntExtra("num", 0) != 0) {
				messageCountTv.setVisibility(View.VISIBLE);
			} else {
				messageCountTv.setVisibility(View.GONE);
			}
		}
	}

}
