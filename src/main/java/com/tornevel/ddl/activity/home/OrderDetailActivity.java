/*
 * Shows one message passed in by the caller and reports it as read: the Message comes from the
 * intent extra "message", its content fills the text view, and its mid is posted as messageId to
 * the readMessage endpoint along with the stored uid, vsn and ctype.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.HomeJson;
import com.tornevel.ddl.model.Message;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.content)
	private TextView content;

	private Message message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		
		init();
	}

	private void init() {
		initTitle();

		// The caller must put a Message under this key; both content and mid are read from it with
		// no null check.
		message = (Message) getIntent().getSerializableExtra("message");
		content.setText(message.content);
		
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("messageId", message.mid);

		
		String url = Constant.BaseLocation + "readMessage";
		HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {

			@Override
			public void successCallBack(String result) {
				HomeJson homeJson = new HomeJson();
				// A successful request stays silent; only when jsonVoidMethod returns false is
				// HomeJson's errorMsg shown, while failed requests fall through to requestFailure
				// below.
				if(!homeJson.jsonVoidMethod(result)){
					show(homeJson.errorMsg);
				}

			}

			@Override
			public void requestFailure(String result) {

				// A failed request reuses the registerFailure string rather than a
				// message-specific one.
				show(R.string.registerFailure);

			}
		}, params);

	}

	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.home_message_content));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
	}
}
