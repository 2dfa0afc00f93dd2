/*
 * Pages a ListView of clues by scrolling. It is set up by the constructor and started by
 * setPagerListener. Each request must be answered with result, which clears the loading flag and
 * can roll the page back or stop further loads.
 */
package com.tornevel.ddl.util;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tornevel.ddl.adapter.track.TrackAdapter;

/**
 * 线索列表的分页：设置监听后请求第1页，滑动停在底部时请求下一页。每次请求的结果用result告知。
 */
public class Pager implements AbsListView.OnScrollListener {
	private static final int RESULT_FAIL = 0;
	private static final int RESULT_NONE = 2;

	/** 不为空时，滑动加载下一页会以它上报日志 */
	public String logKey;
	private Context context;
	private int pageNum;
	/**
	 * Holds the page last requested, not the last one loaded.
	 */
	private int page = 0;
	private boolean loading;
	private boolean noMore;
	private PageListener listener;

	public interface PageListener {
		void onPage(int pageNum, int page);
	}

	public Pager(Context context, ListView listView, TrackAdapter adapter, int pageNum) {
		this.context = context;
		this.pageNum = pageNum;
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	public void setPagerListener(PageListener listener) {
		this.listener = listener;
		// The listener must be set before any scroll triggers loadNext, which calls it directly.
		loadNext();
	}

	private void loadNext() {
		loading = true;
		// Incremented before the request, so result(0) steps it back and the next bottom scroll
		// asks again.
		page++;
		listener.onPage(pageNum, page);
	}

	/** 0 失败（下次滑到底部重试这一页），1 有数据，2 没有更多数据 */
	public void result(int result) {
		loading = false;
		if (result == RESULT_FAIL) {
			page--;
		} else if (result == RESULT_NONE) {
			// Once set, this instance never requests another page.
			noMore = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has stopped, no request is pending and the last row is
		// visible.
		if (scrollState == SCROLL_STATE_IDLE && !loading && !noMore
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (logKey != null) {
				LogUtils.commonlogs(context, logKey);
			}
			loadNext();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
