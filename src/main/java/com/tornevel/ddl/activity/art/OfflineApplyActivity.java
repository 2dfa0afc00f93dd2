/*
 * Loads the offline registration info for the current user and shows it as a list. init sets the
 * title and then calls loadData, which posts uid, vsn and ctype to the getOfflineRegistInfo
 * endpoint through HttpHelper.volleyPost. The DialogHttpCallBack then either fills the ListView
 * with an ArtOfflineApplyAdapter over the parsed Picture list or shows a message.
 */
package com.tornevel.ddl.activity.art;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.art.ArtOfflineApplyAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.json.ArtJson;
import com.tornevel.ddl.model.Picture;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 线下报名信息页
 */
public class OfflineApplyActivity extends BaseActivity {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.rightImg)
    private ImageView rightImg;
    @ViewInject(R.id.listView)
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_apply);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        initTitle();
        loadData();
    }

    /**
     * 标题栏初始化方法
     */
    private void initTitle() {
        titleTv.setText(getResources().getString(R.string.offline_apply));
        UIUtil.customFont(titleTv);
        rightImg.setVisibility(View.GONE);
    }

    /**
     * uid comes from SharedPreferenceHelper, and ctype is always sent as "1", the same as in the
     * online enrollment request.
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = SharedPreferenceHelper.getUID();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        String url = Constant.BaseLocation + "getOfflineRegistInfo";
        HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
                ArtJson artJson = new ArtJson();
                ArrayList<Picture> picList = artJson.jsonOfflineApply(result);
                // An empty parse result is reported with the parser's errorMsg and leaves the list
                // without an adapter. A request failure instead shows the fixed registerFailure
                // string.
                if (!Utils.isEmpty(picList)) {
                    ArtOfflineApplyAdapter adapter = new ArtOfflineApplyAdapter(OfflineApplyActivity.this, picList);
                    listView.setAdapter(adapter);
                } else {
                    show(artJson.errorMsg);
                }
			}

            @Override
            public void requestFailure(String result) {
                show(R.string.registerFailure);
            }
        }, params);
    }
}
