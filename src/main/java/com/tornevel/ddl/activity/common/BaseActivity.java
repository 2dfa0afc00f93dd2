/*
 * Base screen behavior shared by subclasses such as LoginOutActivity: toasts, slide-animated
 * navigation, one reusable dialog, Umeng analytics reporting and a login check. Toasts reuse the
 * single mToast. Each forward jump slides the new screen in from the right, and back() slides the
 * closing one out to the right. isLogined() can register rewardReceiver, which then shows a points
 * dialog when a "REWARD" broadcast arrives. onDestroy undoes the shared state by dismissing
 * mAlertDialog and unregistering the receiver.
 */
package com.tornevel.ddl.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.login.LoginActivity;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.DdlDialog;
import com.tornevel.ddl.interfaces.IDialogManager;
import com.tornevel.ddl.interfaces.IJumpManager;
import com.tornevel.ddl.interfaces.IToastManager;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements IToastManager,IJumpManager,IDialogManager{

	private Toast mToast;
	public DdlDialog mAlertDialog;
	private RewardReceiver rewardReceiver; // 获得积分广播变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate because a theme must be in place before the
		// window is created. On API levels below 19 the manifest theme stays.
		if (Build.VERSION.SDK_INT >= 19) {
			setTheme(R.style.NoBackgroundTheme);
		}
		super.onCreate(savedInstanceState);
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume below, so the analytics agent sees each pause and
        // resume of this screen.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
    // ----------------- IToastManager

	@Override
	public void show(String message) {
		// One Toast is reused so a new message replaces the visible one instead of queuing behind
		// it. The first toast uses LENGTH_LONG and every later one is switched to LENGTH_SHORT.
		if (mToast == null) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		}else{
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	@Override
	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	public void show(int resourceId) {
		show(getResources().getString(resourceId));
	}
	
	@Override
	public void onBackPressed() {
		// Cancelling first keeps a pending message from staying on screen after this activity
		// closes.
		cancelToast();
		back();
	}

	public void back() {
		finish();
		// Must follow finish(): the closing screen slides out to the right, mirroring the
		// slide_in_right used by the jump methods.
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
	}
	
	/** 获取View */
	@SuppressWarnings("unchecked")
	public final <E extends View> E getView(int id) {
		// The cast to E is unchecked because of erasure, so a wrong view type fails where the
		// caller assigns the result.
		try {
			return (E) findViewById(id);
		} catch (ClassCastException ex) {
			throw ex;
		}
	}
	
	@Override
	public void jumpActivity(Class<? extends Activity> clazz) {
		// Every jump variant builds an explicit Intent, adds any extras or flags, starts the
		// activity and then sets the slide-in animation. The animation call has to come right
		// after startActivity to take effect.
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.self);
	}
	
	@Override
	public void jumpActivity(Class<? extends Activity> clazz,int flag) {
		Intent intent = new Intent(this, clazz);
		// setFlags replaces all flags on the Intent rather than adding to them.
		intent.setFlags(flag);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.self);
	}

	@Override
	public void jumpActivityForResult(Class<? extends Activity> clazz,int requestCode) {
		Intent intent = new Intent(this, clazz);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.self);
	}

	public void jumpActivityForResult(Class<? extends Activity> clazz,Bundle data,int requestCode) {
		Intent intent = new Intent(this, clazz);
		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.self);
	}

	@Override
	public void jumpActivity(Class<? extends Activity> clazz, Bundle data) {
		Intent intent = new Intent(this, clazz);
		intent.putExtras(data);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.self);
	}
	
	@Override
	public void jumpActivity(Class<? extends Activity> clazz,Bundle data,int flag) {
		Intent intent = new Intent(this, clazz);
		intent.putExtras(data);
		intent.setFlags(flag);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.self);
	}
	
	@Override
	public void jumpBack(View v) {
		// Routed through onBackPressed so a click handler also cancels the toast before closing.
		onBackPressed();
	}
	
	@Override
	public Dialog createDialog() {
		// Created lazily on first request and reused afterwards. Callers receive the same instance
		// each time.
		if (mAlertDialog == null)
			mAlertDialog = new DdlDialog(this, R.style.dialog);
		return mAlertDialog;
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		// rewardReceiver is non-null only after registerReward() has run, so this unregisters only
		// a receiver this activity registered.
		if(rewardReceiver != null){//解除注册
			this.unregisterReceiver(rewardReceiver);
		}
		super.onDestroy();
	}
	
	/** 判断是否登陆且完善信息 */
	public boolean isLogined(){
		// Returns true only when the user is logged in and has finished registration. When not
		// logged in, it registers the reward receiver, opens LoginActivity and returns false. When
		// logged in with registration unfinished, it returns false without navigating.
		boolean isLogined = false;
		if (!Utils.isLogined(this)) {
			registerReward();
			jumpActivity(LoginActivity.class);
		}else{
			// 判断是否完善了信息
			isLogined = !Utils.isUnFinishRegist();
		}
		return isLogined;
	}
	
	/**注册奖励广播 */
	protected void registerReward(){
		// Registers for the "REWARD" action. The receiver is created once and reused on later
		// calls.
		IntentFilter intentFilter = new IntentFilter("REWARD");
		if(rewardReceiver == null){
			rewardReceiver = new RewardReceiver();
		}
		registerReceiver(rewardReceiver,intentFilter);
	}
	
	class RewardReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context,Intent intent) {
			// Builds a one-button dialog with no header, and the button just cancels it.
			final CustomDialog customDialog = new CustomDialog(BaseActivity.this,CustomDialog.NOHEADER,CustomDialog.ONEBUTTON);
			String data = getResources().getString(R.string.main_reward_result);
			// Wraps DdlApplication.rewardPoint in an HTML font tag and inserts it into the
			// resource's format placeholder, so the points show in color.
			data = String.format(data,"<font color='#ff77e5'>"+DdlApplication.rewardPoint+"</font>");
			customDialog.setDialogContext(data);
			customDialog.addSureButton(getResources().getString(R.string.sure), new CustomDialog.OnMyClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.cancel();
				}
			});
			customDialog.show();
		}
		
	}
	
	/** 屏幕中央Toast显示 */
    public void showScreenCenterToast(String msg) {
    	// Fills a custom layout with the message and applies the app font through
    	// UIUtil.customFont.
    	LayoutInflater inflater = getLayoutInflater();
    	View layout = inflater.inflate(R.layout.toast_custom_layout,(ViewGroup) findViewById(R.id.toast_layout_root));
    	TextView textView = (TextView) layout.findViewById(R.id.tvForToast);
        textView.setText(msg);

        UIUtil.customFont(textView);

        // A new Toast is made on every call, unlike show(), so these toasts can queue. It is
        // centered vertically.
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        toast.show();
    }

}
