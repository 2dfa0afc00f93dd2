/*
 * Pull-to-refresh and load-more list. onTouchEvent grows the header while the list is pulled down
 * at its top, and counts upward pull at its last row. On release it either starts a refresh or
 * triggers the footer's click, which starts a page load. The refreshing flag and the footer's
 * LOADING state keep a second refresh or load from starting until stopRefresh or stopLoadMore is
 * called. The listener must be set before either gesture or a footer tap can fire.
 */
package com.tornevel.ddl.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;

/**
 * ListView for paged lists: pulling down at the top refreshes (onRefresh), tapping the footer or
 * pulling up at the end loads the next page (onLoadMore) while load-more is on. The owner ends
 * either with stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private View headerProgress;
	private Footer footerView;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private float lastY;
	private float pulledUp;
	/**
	 * Pull distance of 60 dp that arms a refresh or a load, which is 120 px at density 2.
	 */
	private final int readyHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		View header = inflate(context, R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Added as not selectable, so the header cannot be clicked or selected as a row.
		addHeaderView(header, null, false);
		footerView = new Footer(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable) {
					footerView.setState(Footer.STATE_LOADING);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
		// Load-more starts switched off with the footer hidden, until setPullLoadEnable(true) is
		// called.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public Footer getFooterView() {
		return footerView;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setState(enable ? Footer.STATE_NORMAL : Footer.STATE_NONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getResources().getString(R.string.xlistview_header_last_time) + time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		footerView.setState(Footer.STATE_NORMAL);
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		// Heights below zero are clamped to 0, so pushing back up collapses the header without
		// making it negative.
		params.height = Math.max(0, height);
		headerContent.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header is pulled only at the top, and only while it is already open or the
			// finger moves down. It grows by half the finger's travel, so 300 px down opens 150
			// px, past ready at density 2.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
				headerHint.setText(getHeaderHeight() > readyHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				setSelection(0);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			if (pullLoadEnable && footerView.state != Footer.STATE_LOADING && getLastVisiblePosition() == getCount() - 1) {
				// A finger moving up gives a negative dy, so pulledUp grows; it is reset on each
				// down.
				pulledUp -= dy;
				footerView.setState(pulledUp > readyHeight ? Footer.STATE_READY : Footer.STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past readyHeight, the header is held at readyHeight with its progress bar
			// and onRefresh is called once. refreshing then blocks further pulls until
			// stopRefresh. Otherwise a header that is not refreshing snaps shut.
			if (!refreshing && getHeaderHeight() > readyHeight) {
				refreshing = true;
				setHeaderHeight(readyHeight);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				headerProgress.setVisibility(View.VISIBLE);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (footerView.state == Footer.STATE_READY) {
				// A READY footer goes through the click path, which sets LOADING and calls
				// onLoadMore.
				footerView.performClick();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The list's last row: a "more" hint, a progress bar while a page loads, nothing in STATE_NONE.
	 */
	public static class Footer extends LinearLayout {
		public static final int STATE_NORMAL = 0;
		public static final int STATE_READY = 1;
		public static final int STATE_LOADING = 2;
		public static final int STATE_NONE = 3;

		private int state;
		private View content;
		private View progress;
		private TextView hint;

		public Footer(Context context) {
			super(context);
			inflate(context, R.layout.xlistview_footer, this);
			content = findViewById(R.id.xlistview_footer_content);
			progress = findViewById(R.id.xlistview_footer_progressbar);
			hint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		}

		/**
		 * Only NONE hides the content. LOADING swaps the hint for the progress bar, and READY
		 * changes the hint text.
		 */
		public void setState(int state) {
			this.state = state;
			content.setVisibility(state == STATE_NONE ? View.GONE : View.VISIBLE);
			progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
			hint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
			hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		}
	}
}
