/*
 * Shows a paged list of props loaded from a server endpoint whose suffix comes from setUrl.
 * onCreateView inflates the layout once, reuses it, and then re-applies the visibility hint. On
 * the first visible call, setUserVisibleHint builds a PageHelper whose onPage posts a request
 * through onPageProps, starts the first load by clicking the list footer, and then attaches the
 * adapter. A reply is passed back through the PageHelper to fill mPropList and refresh mAdapter,
 * while a failure stops the pager. Subclasses change the endpoint through setUrl and the adapter
 * through setAdapter.
 */
package com.tornevel.ddl.fragment.participation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.participation.PropAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.interfaces.IPTChangeCallBack;
import com.tornevel.ddl.model.participation.PropBean;
import com.tornevel.ddl.model.participation.PropListBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.PageHelper;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.view.common.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class PropShopFragment extends Fragment {

    public static final String TAG = PropShopFragment.class.getSimpleName();
    protected String url = "";
    private View view;
    private PageHelper<PropBean> pageHelperProp;
    private int pageNum = 10;
    protected ArrayList<PropBean> mPropList = new ArrayList<PropBean>();
    private XListView mListView;
    protected PropAdapter mAdapter;
    private IPTChangeCallBack mCallback;

    private boolean mIsFirstShow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView()");

        // setUrl runs on every onCreateView, so the endpoint suffix in url is in place before the
        // first page request.
        setUrl();

        // The inflated view is cached across view recreation, and it is removed from any earlier
        // parent so the same view can be returned again without already having a parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_event, container, false);
            mListView = (XListView) view.findViewById(R.id.listViewAllEvent);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // An earlier hint call made without an activity skips the first-show setup, so the current
        // hint is applied again once the view exists.
        setUserVisibleHint(getUserVisibleHint());

        return view;
    }

    /**
     * 子类可通过重写该方法修改url
     */
    protected void setUrl() {
        url = "propsShop";
    }
    /**
     * 子类可通过重写该方法修改adapter
     */
    protected void setAdapter() {
        // The adapter gets whatever mCallback holds at this point, so setPTChangeCallback has to
        // be called before the fragment is first shown; otherwise the adapter gets null.
        mAdapter = new PropAdapter(getActivity(), mPropList,mCallback);
    }

    private void onPageProps(final int page) {
        final Activity activity = getActivity();
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = SharedPreferenceHelper.getUID();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        params.put("page", String.valueOf(page));
        params.put("pageNum", String.valueOf(pageNum));
        // The request always sends uid, vsn, ctype, the page number and pageNum (10) as the page
        // size.
        HttpHelper.volleyPost(activity, Constant.BaseLocation + this.url, new HttpCallBack() {
            @Override
            public void successCallBack(String result) {
                Gson gson = new Gson();
                PropListBean listbean = gson.fromJson(result, PropListBean.class);
                pageHelperProp.onFinishPage(listbean.props, activity, mAdapter);// 填充列表数据

            }

            @Override
            public void requestFailure(String result) {
                // On failure the pager is told to stop so the list leaves its loading state, and
                // then the inherited failure handling runs.
                pageHelperProp.onStopPage(mListView);
                super.requestFailure(result);
            }
        }, params);
    }

    public void setPTChangeCallback(IPTChangeCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The mIsFirstShow flag limits this setup to once per instance, and the activity check
        // defers it until the fragment is attached.
        if (mIsFirstShow && isVisibleToUser && getActivity()!=null) {
            mIsFirstShow = false;

            mListView.setPullLoadEnable(true);
            pageHelperProp = new PageHelper<PropBean>(getActivity(), mPropList, mListView, pageNum) {
                @Override
                protected void onPage(int page) {
                    onPageProps(page);
                }
            };
            // The listener must be registered before the footer click below, because that click
            // goes through the PageHelper to request the first page.
            mListView.setXListViewListener(pageHelperProp);
                /* 自动刷新 */
            mListView.getFooterView().performClick();


            /* 自动刷新之后设置adapter */
            setAdapter();
            // The adapter wraps the same mPropList that the PageHelper fills, so pages loaded
            // later show up through this adapter.
            mListView.setAdapter(mAdapter);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

}
