/*
 * Opens a lottery page in a WebView. The lottery URL from Utils.initSystemInfo gets the user's
 * uid, the app's vsn and ctype 1 appended as query parameters. A progress dialog is created on
 * each page start and dismissed when the page finishes, reports an error, or tries to navigate.
 */
package com.tornevel.ddl.activity.participation;

import android.app.Dialog;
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
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 抽奖界面
 */
public class LotteryActivity extends BaseActivity {
	public static final String TAG = LotteryActivity.class.getSimpleName();

	@ViewInject(R.id.leftImg)
	private ImageView mBarLeftImgim;

	@ViewInject(R.id.titleTv)
	private TextView mBarTitletv;

	@ViewInject(R.id.rightImg)
	private ImageView mBarRightImgim;

	@ViewInject(R.id.webView)
	private WebView mWebPagewv;

	/**
	 * Shared by the WebView callbacks; a new dialog replaces it at each page start.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_web_view);
		ViewUtils.inject(this);
		// 初始化头部
		mBarTitletv.setText(getString(R.string.lottery));
		mBarLeftImgim.setVisibility(View.VISIBLE);
		mBarRightImgim.setVisibility(View.GONE);
		UIUtil.customFont(mBarTitletv);
		// 设置WebView
		WebSettings setting = mWebPagewv.getSettings();
		setting.setSupportZoom(true);
		setting.setAppCacheEnabled(true);
		setting.setJavaScriptEnabled(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images are held back while the page loads and released in onPageFinished.
		setting.setBlockNetworkImage(true);
		LogUtils.e(TAG, "url = "
				+ Utils.initSystemInfo(this).lotteryURL + "?uid="
				+ SharedPreferenceHelper.getUID() + "&vsn=" + Constant.vsn
				+ "&ctype=1");
		// Builds the same URL as the log line above.
		mWebPagewv.loadUrl(Utils.initSystemInfo(this).lotteryURL + "?uid="
				+ SharedPreferenceHelper.getUID() + "&vsn=" + Constant.vsn
				+ "&ctype=" + "1");
		mWebPagewv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mDialog = createDialog();
				mDialog.show();
			}

			// Returning true cancels every in-page navigation; instead of loading the link, the
			// netTimeout message is shown and the dialog is closed.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LotteryActivity.this.show(R.string.netTimeout);
				mDialog.dismiss();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Re-enables the network images that were blocked before loading began.
				mWebPagewv.getSettings().setBlockNetworkImage(false);
				mDialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LotteryActivity.this.show(R.string.netError);
				mDialog.dismiss();
			}
		});
	}

}
