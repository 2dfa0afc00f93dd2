/*
 * Finishes itself when a "LOGINOUT" broadcast arrives, so every open screen of this type closes
 * together. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.tornevel.ddl.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class LoginOutActivity extends BaseActivity {

	private LoginOutReceiver loginOutReceiver; // 退出广播变量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter("LOGINOUT");
		if(loginOutReceiver == null){
			loginOutReceiver = new LoginOutReceiver();
		}
		registerReceiver(loginOutReceiver,intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		if(loginOutReceiver != null){//解除注册
			this.unregisterReceiver(loginOutReceiver);
		}
		super.onDestroy();
	}
	
	class LoginOutReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context,Intent intent) {
			// Only finishes the activity, and onDestroy then unregisters the receiver.
			finish();
		}
		
	}
}
