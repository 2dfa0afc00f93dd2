/*
 * Shows one art-group page from the ArtGroup passed in the intent under "artGroup", loading its
 * webUrl in a WebView and titling the bar with its title. init must read artGroup before initTitle
 * and initWebView, because both dereference it. The WebViewClient keeps navigation inside the
 * WebView, switches the title to secondTitle on followed links, and pairs a loading dialog with
 * page start and finish. The Back key and the title-bar back button both step back through web
 * history first and restore the main title; only when no history remains does back() log a
 * page-specific event and close the activity.
 */
package com.tornevel.ddl.activity.art;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.dialog.DdlDialog;
import com.tornevel.ddl.model.ArtGroup;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 艺术团具体信息页
 */
public class ArtGroupActivity extends BaseActivity {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.rightImg)
    private ImageView rightImg;
    // 艺术团信息页面
    @ViewInject(R.id.webView)
    private WebView webView;
    // 网页加载过程中显示的提示框
    private DdlDialog dialog;
    /**
     * Read once in init from the launching intent. Every later step uses its title, secondTitle or
     * webUrl.
     */
    private ArtGroup artGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_group);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        artGroup = (ArtGroup) getIntent().getSerializableExtra("artGroup");
        initTitle();
        initWebView();
    }

    /**
     * 初始化WebView控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //创建加载提示框
        dialog = new DdlDialog(ArtGroupActivity.this, R.style.dialog);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                titleTv.setText(artGroup.secondTitle);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The isShowing check keeps repeated page starts, such as redirects, from showing
                // the dialog twice.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lifts the image block set during setup, so network images load only after the
                // rest of the page has finished.
                webView.getSettings().setBlockNetworkImage(false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
        //设置WebView支持缩放、缓存、JavaScript脚本，提高渲染优先级，页面加载完成前不加载网络图片
        WebSettings setting = webView.getSettings();
        setting.setSupportZoom(true);
        setting.setAppCacheEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Paired with the unblock in onPageFinished; images stay blocked until the first page
        // finishes.
        setting.setBlockNetworkImage(true);
        //加载Url
        webView.loadUrl(artGroup.webUrl);
    }


    /**
     * 标题栏初始化方法
     */
    private void initTitle() {
        titleTv.setText(artGroup.title);
        UIUtil.customFont(titleTv);
        rightImg.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history, Back goes one page back and the title reverts to the main title, since
        // secondTitle only applies to followed pages. Only two titles log an event here; other
        // titles go back silently.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            titleTv.setText(artGroup.title);
            webView.goBack();
            if (getResources().getString(R.string.art_activity_title).equals(artGroup.title)) {
                LogUtils.commonlogs(ArtGroupActivity.this, "ddl12dtyx-ht");
            } else if (getResources().getString(R.string.art_teacher).equals(artGroup.title)) {
                LogUtils.commonlogs(ArtGroupActivity.this, "ddl12ystszxx-ht");
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.back();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void jumpBack(View v) {
        if (webView.canGoBack()) {
            titleTv.setText(artGroup.title);
            webView.goBack();
        } else {
            this.back();
        }
    }

    @Override
    public void back() {
        // Chooses the log event by comparing artGroup.title with four string resources. A title
        // matching none of them closes without logging.
        if (getResources().getString(R.string.art_activity_title).equals(artGroup.title)) {
            LogUtils.commonlogs(ArtGroupActivity.this, "ddl12ystdt-ht");
        } else if (getResources().getString(R.string.art_teacher).equals(artGroup.title)) {
            LogUtils.commonlogs(ArtGroupActivity.this, "ddl12ystsz-ht");
        } else if (getResources().getString(R.string.art_intro_title).equals(artGroup.title)) {
            LogUtils.commonlogs(ArtGroupActivity.this, "ddl12ystjj-ht");
        } else if (getResources().getString(R.string.art_class_title).equals(artGroup.title)) {
            LogUtils.commonlogs(ArtGroupActivity.this, "ddl12ystkc-ht");
        }
        finish();
        overridePendingTransition(R.anim.self, R.anim.slide_out_right);
    }
}
