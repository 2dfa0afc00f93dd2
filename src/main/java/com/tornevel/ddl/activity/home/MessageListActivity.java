/*
 * Lists the signed-in user's messages: each time the screen resumes it posts the stored uid, vsn
 * and ctype to the myMessage endpoint, parses the reply with HomeJson and binds the result to the
 * ListView through a MessageAdapter, showing the empty-view text when the list has no rows.
 */
package com.tornevel.ddl.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.home.MessageAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.HomeJson;
import com.tornevel.ddl.model.Message;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListActivity extends BaseActivity{

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.emptyView)
	private TextView emptyView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		ViewUtils.inject(this);
		
		init();
		
	}
	
	

	private void init(){
		initTitle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading here rather than in onCreate fetches the list again every time the activity
		// comes back to the foreground, replacing the previous adapter.
		loadMessage();
		
	}
	
	private void loadMessage(){
		HashMap<String,String> params = new HashMap<String,String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		String url = Constant.BaseLocation + "myMessage";
		HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {	
			@Override
			public void successCallBack(String result) {
				HomeJson homeJson = new HomeJson();
				ArrayList<Message> messageList = homeJson.jsonMessage(result);
				// A null list means there is nothing to bind; the text HomeJson left in errorMsg
				// is passed to show instead, and the list keeps whatever adapter it already had.
				if(messageList != null){
					MessageAdapter messageAdapter = new MessageAdapter(MessageListActivity.this,messageList);
					listView.setAdapter(messageAdapter);
					UIUtil.customFont(emptyView);
					// Set after the adapter so that an empty but non-null list shows emptyView in
					// place of the rows.
					listView.setEmptyView(emptyView);
				}else{
					show(homeJson.errorMsg);
				}
			}
			
			@Override
			public void requestFailure(String result) {
				show(R.string.registerFailure);
			}
		}, params);
		
	}
	
	
	private void initTitle(){
		titleTv.setText(getResources().getString(R.string.home_message));
		UIUtil.customFont(titleTv);
		rightImg.setVisibility(View.GONE);
		
	}
	
	
}
