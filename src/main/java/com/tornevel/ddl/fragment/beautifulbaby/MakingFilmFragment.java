/*
 * Shows the pictures for one ad in a paged pull-to-refresh list, twelve per page. Pulling down
 * clears the list and reloads page 1, and pulling up asks for the next page. Both go through
 * onPage, whose callback appends the results and then uses isRefresh and num to stop the right
 * indicator and decide whether more pages remain. The host must set ad before the view is created.
 */
package com.tornevel.ddl.fragment.beautifulbaby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.beautifulbaby.PicAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.json.BeautifulbabyJson;
import com.tornevel.ddl.model.ADBean;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import com.tornevel.ddl.view.common.XListView;
import com.tornevel.ddl.view.common.XListView.IXListViewListener;

public class MakingFilmFragment extends Fragment implements IXListViewListener {
    @ViewInject(value = R.id.listView)
    private XListView listView;
    private PicAdapter picAdapter;
    private ArrayList<Picture> picList;
    /**
     * Page size sent to the server, and also the threshold for detecting the last page.
     */
    private static final int pageNum = 12;
    /**
     * Starts at 0 because onLoadMore increments before requesting, so the first load asks for page
     * 1, the same page onRefresh uses.
     */
    private int currentPage = 0;
    /**
     * Count of items in the latest response. It is reset to 0 after each request so that an empty
     * or failed response counts as a short page.
     */
    private int num = 0;
    /**
     * Records which gesture started the pending request, so requestFinish stops the matching
     * indicator and re-enables the other gesture.
     */
    private boolean isRefresh = true;
    @ViewInject(value = R.id.emptyView)
    private TextView emptyView;
    public ADBean ad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student, container, false);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    private void init() {
        currentPage = 0;
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        picList = new ArrayList<Picture>();
        picAdapter = new PicAdapter(getActivity(), picList,0);
        listView.setAdapter(picAdapter);
        UIUtil.customFont(emptyView);
        listView.setEmptyView(emptyView);
        // Fires the footer's click so the first page is requested as soon as the view is set up.
        listView.getFooterView().performClick();
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled while a refresh is in flight. The list is cleared first so the
        // reply replaces the old items rather than being appended to them.
        listView.setPullLoadEnable(false);
        currentPage = 1;
        picList.clear();
        picAdapter.notifyDataSetChanged();
        isRefresh = true;
        long dateTaken = System.currentTimeMillis();
        String datetime = DateFormat.format("yyyy:MM:dd kk:mm:ss", dateTaken).toString();
        listView.setRefreshTime(datetime);
        onPage(currentPage);
    }

    @Override
    public void onLoadMore() {
        listView.setPullRefreshEnable(false);
        isRefresh = false;
        currentPage++;
        onPage(currentPage);
        LogUtils.commonlogs(getActivity(), "ddl12bbhx-hd");
    }

    public void onPage(int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Falls back to uid "0" when none is stored.
        String uid = SharedPreferenceHelper.getSharedPreferences("uid", "0");
        params.put("uid", uid);
        // Reading ad.adId requires the host to have set ad.
        params.put("advId", ad.adId);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        params.put("page", String.valueOf(page));
        params.put("pageNum", String.valueOf(pageNum));

        HttpHelper.volleyPost(getActivity(), Constant.BaseLocation + "getOneAdvertisePics", new HttpCallBack() {
            @Override
            public void successCallBack(String result) {
                BeautifulbabyJson beautifulbabyJson = new BeautifulbabyJson();
                ArrayList<Picture> picList = beautifulbabyJson.jsonFilm(result);
                if (!Utils.isEmpty(picList)) {
                    // Only a non-empty reply updates num; an empty one leaves it at 0.
                    num = picList.size();
                    MakingFilmFragment.this.picList.addAll(picList);
                    picAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                if (isRefresh) {
                    listView.stopRefresh();
                    listView.setPullLoadEnable(true);
                } else {
                    listView.stopLoadMore();
                    listView.setPullRefreshEnable(true);
                }
                // Fewer than pageNum items marks the last page: a reply of 5 hides the footer and
                // disables load-more, while a full 12 keeps both.
                if (num < pageNum) {
                    listView.getFooterView().setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else {
                    listView.getFooterView().setVisibility(View.VISIBLE);
                    listView.setPullLoadEnable(true);
                }
                num = 0;
            }
        }, params);
    }

}
