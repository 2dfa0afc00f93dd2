/*
 * Daily login reward dialog: it reads the Reward extra and shows the login-day tip. It labels
 * three day buttons and enables only today's. Tapping that button announces the claim by broadcast
 * and closes with a fade.
 */
package com.tornevel.ddl.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.Reward;

/**
 * 每日登录奖励：三天的奖励表，今天那一格可领取。领取时发出"REWARD"广播，打开本页的界面收到后弹出获得积分的对话框。
 */
public class RewardActivity extends NoThemBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		Reward reward = (Reward) getIntent().getSerializableExtra("reward");
		TextView rewardTip = getView(R.id.rewardTip);
		rewardTip.setText(getString(R.string.main_reward, reward.loginDays, reward.reward));
		// 第1、2天各一格，第3天起都是第三格
		int today = Math.min(reward.loginDays, reward.awards.length) - 1;
		int[] btnIds = { R.id.btn1, R.id.btn2, R.id.btn3 };
		for (int i = 0; i < btnIds.length; i++) {
			Button btn = getView(btnIds[i]);
			btn.setText(getString(R.string.reward_day, i + 1, reward.awards[i]));
			btn.setEnabled(i == today);
			// Today's button is pink and every other one gray, matching the enabled state set just
			// above.
			btn.setBackgroundResource(i == today ? R.color.pinkColor : R.color.gray);
		}
	}

	public void getReward(View v) {
		Intent intent = new Intent("REWARD");
		// Setting the package limits delivery of the "REWARD" broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
