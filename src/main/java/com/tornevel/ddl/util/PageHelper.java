/*
 * Tracks paging for an XListView. Refresh and load-more both go through the subclass's onPage. The
 * subclass reports back through onFinishPage or onStopPage, which merge results into the shared
 * list, move the page counter and update the footer and header.
 */
package com.tornevel.ddl.util;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.tornevel.ddl.view.common.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 分页列表的页码：下拉刷新请求第1页，加载更多请求下一页。list与adapter用的是同一个列表，
 * 第一页的点击由XListView的footer触发。
 */
public abstract class PageHelper<T> implements XListView.IXListViewListener {
	/** 不为空时，加载到第2页及以后的数据会以它上报日志 */
	public String logKey;
	private List<T> list;
	private XListView listView;
	private int pageNum;
	/** 已加载的页数 */
	private int page = 0;
	/**
	 * Remembers the page in flight, so onFinishPage knows whether to replace or append.
	 */
	private int loadingPage;

	public PageHelper(Context context, List<T> list, XListView listView, int pageNum) {
		this.list = list;
		this.listView = listView;
		this.pageNum = pageNum;
	}

	/** 请求第page页，结果交给onFinishPage，失败时调用onStopPage */
	protected abstract void onPage(int page);

	@Override
	public void onRefresh() {
		loadingPage = 1;
		onPage(loadingPage);
	}

	@Override
	public void onLoadMore() {
		// page changes only in onFinishPage, so a failed load-more asks for the same page again.
		loadingPage = page + 1;
		onPage(loadingPage);
	}

	/** 第1页替换原有数据，其余页追加；不满一页说明没有更多了 */
	public void onFinishPage(List<T> data, Activity activity, BaseAdapter adapter) {
		if (loadingPage == 1) {
			list.clear();
		}
		if (data != null) {
			list.addAll(data);
		}
		// Data that is null still counts as a finished page.
		page = loadingPage;
		adapter.notifyDataSetChanged();
		onStopPage(listView);
		// Example with pageNum 10: 10 results leave load-more on, while 7 results or null turn it
		// off.
		listView.setPullLoadEnable(data != null && data.size() >= pageNum);
		listView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
		if (page > 1 && logKey != null) {
			LogUtils.commonlogs(activity, logKey);
		}
	}

	public void onStopPage(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
