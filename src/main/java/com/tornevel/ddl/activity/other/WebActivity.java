/*
 * Shows a page in a WebView, taking the page's url and title from intent extras, with JavaScript,
 * zoom and app cache enabled. Followed links load inside the same view, and a loading dialog
 * covers each page load. Network images are held back until the page finishes. Both the back key
 * and the title bar back button step back through the WebView's history before they leave the
 * activity.
 */
package com.tornevel.ddl.activity.other;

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
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * （介绍）WebView
 */
public class WebActivity extends BaseActivity {
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	private String url, title;
	private DdlDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		
		initTitle();
		initWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		dialog = new DdlDialog(this, R.style.dialog);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each followed link loads here rather than in another app; returning true tells
				// the WebView the load was handled.
				titleTv.setText(title);
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The isShowing check stops repeated page starts, such as redirects, from showing
				// the dialog again.
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				webView.getSettings().setBlockNetworkImage(false);//显示图片
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});
		WebSettings setting = webView.getSettings();
		setting.setSupportZoom(true);
		setting.setAppCacheEnabled(true);
		setting.setJavaScriptEnabled(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images stay blocked until onPageFinished unblocks them, so a page's text appears before
		// its images load.
		setting.setBlockNetworkImage(true);
		webView.loadUrl(url);
	}
	
	private void initTitle() {
		titleTv.setText(title);
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// History comes first: the title is reset and the WebView steps back, consuming the key.
		// With no history, back() runs and false is returned; other keys get the default handling.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			titleTv.setText(title);
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void jumpBack(View v) {
		// Title bar counterpart of the back key: the same history-first order, without a return
		// value.
		if (webView.canGoBack()) {
			titleTv.setText(title);
			webView.goBack();
		} else {
			back();
		}
	}
}
