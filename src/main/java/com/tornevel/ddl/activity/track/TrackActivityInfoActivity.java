/*
 * Shows the track introduction page in a WebView. The base URL comes from Utils.initSystemInfo and
 * gets the stored uid, Constant.vsn and a fixed ctype of 1 as query parameters. A DdlDialog is
 * shown when each page starts and dismissed when it finishes. Network images stay blocked until
 * onPageFinished lifts the block, so pictures load only after the page itself.
 */
package com.tornevel.ddl.activity.track;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.DdlDialog;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TrackActivityInfoActivity extends BaseActivity {

	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	/**
	 * Loading indicator built in initWebView and shared by the page start and finish callbacks.
	 */
	private DdlDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_activity_info);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titleTv.setText(getResources().getString(R.string.activity_info));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		dialog = new DdlDialog(this, R.style.dialog);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load inside this WebView, and returning true keeps the system from
				// handling them.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Lifts the image block set before the first load.
				webView.getSettings().setBlockNetworkImage(false);
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		WebSettings setting = webView.getSettings();
		setting.setSupportZoom(true);
		setting.setAppCacheEnabled(true);
		setting.setJavaScriptEnabled(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Released again in onPageFinished.
		setting.setBlockNetworkImage(true);
		String uid = SharedPreferenceHelper.getUID();
		webView.loadUrl(Utils.initSystemInfo(this).trackIntroURL
				+ "?uid="
				+ uid
				+ "&vsn="+ Constant.vsn
				+ "&ctype="
				+ "1");
	}

	@Override
	public void back() {
		finish();
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
		LogUtils.commonlogs(this, "ddl12lxsjs-ht");
	}
}
