/*
 * Shows one book's lesson list under a header built from the LevelListBean passed in the launching
 * intent, and fills the list from a POST to getModuleAndSongs. It starts AudioPlayService when the
 * screen opens and stops it in onDestroy. The AudioControlBar slides away or back as the finger
 * drags over the list, and sends repeat-count changes to the service as broadcasts. Leaving
 * through the back button or jumpBack first reports the stored study seconds to engSpendTime,
 * asking for confirmation while isPlaying is true.
 */
package com.tornevel.ddl.activity.learning;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.adapter.learning.EnglishLearningDetailAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.LearningJson;
import com.tornevel.ddl.model.LearnItemVO;
import com.tornevel.ddl.model.LevelListBean;
import com.tornevel.ddl.service.AudioPlayService;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.tornevel.ddl.view.common.AudioControlBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:课程详情
 */
public class EnglishLearningDetailActivity extends BaseActivity {

	/**
	 * Read from the extra LevelListBeans. It supplies the header text, the picture, the title and
	 * the bookId for the request. If it is null, init returns before any list setup or service
	 * start.
	 */
	private LevelListBean levelListBean;

	public EnglishLearningDetailAdapter englishLearningDetailAdapter;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.audioControlBar)
	public AudioControlBar audioControlBar;
	@ViewInject(R.id.listView)
	public ListView listView;
	/**
	 * Starts empty so the adapter can exist before the response arrives; loadData replaces it with
	 * the parsed list.
	 */
	private ArrayList<LearnItemVO> itemList;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	/**
	 * Stays null when init returns early, which is why onDestroy checks it before stopping the
	 * service.
	 */
	private Intent serviceIntent;
	/**
	 * jumpBack reads this to decide whether leaving needs confirmation; this class only reads it
	 * and never assigns it.
	 */
	public boolean isPlaying;
	@ViewInject(R.id.emptyView)
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_english_learning_detail);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		levelListBean = (LevelListBean) bundle.getSerializable("LevelListBeans");
		if (levelListBean == null) {
			return;
		}
		initTitle();

		// 播放音频服务
		serviceIntent = new Intent(this, AudioPlayService.class);
		// Stopped again in onDestroy with this same intent, so the service runs as long as this
		// screen.
		startService(serviceIntent);

		itemList = new ArrayList<LearnItemVO>();
		// The header is inflated with no parent and is added before setAdapter, so it becomes the
		// first row of the list.
		View headerView = LayoutInflater.from(this).inflate(R.layout.english_learning_detail_header, null);
		ImageView icon = (ImageView) headerView.findViewById(R.id.icon);
		TextView titleName = (TextView) headerView.findViewById(R.id.titleName);
		TextView publicPlace = (TextView) headerView.findViewById(R.id.publicPlace);
		TextView publicDate = (TextView) headerView.findViewById(R.id.publicDate);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(icon, levelListBean.bookPic);
		titleName.setText(levelListBean.bookName + "");
		publicPlace.setText(levelListBean.bookVDesc + "");
		publicDate.setText(levelListBean.bookDateDesc + "");
		listView.addHeaderView(headerView);

		englishLearningDetailAdapter = new EnglishLearningDetailAdapter(this, itemList);
		listView.setAdapter(englishLearningDetailAdapter);
		UIUtil.customFont(emptyView);
		listView.setEmptyView(emptyView);
		// An empty TextView with the learning_detail_footer_height height is used as a blank
		// spacer after the last row.
		TextView textView = new TextView(this);
		textView.setHeight((int) getResources().getDimension(R.dimen.learning_detail_footer_height));
		listView.addFooterView(textView);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the adapter's selectIndex is -1, touches leave the bar and lastY
				// unchanged.
				if (englishLearningDetailAdapter.selectIndex == -1) {
					return false;
				}
				float y = event.getY();
				// A smaller y than last time means the finger moved toward the top, which hides
				// the bar; a larger y shows it. For example, lastY 300 and y 250 runs pull_down.
				if (lastY > y) {
					if (audioControlBar.isShown()) {// 如果已经显示了就不在显示了
						Animation anim = AnimationUtils.loadAnimation(EnglishLearningDetailActivity.this, R.anim.pull_down);
						anim.setFillAfter(true);
						audioControlBar.startAnimation(anim);
						// Setting GONE only when the animation ends lets the slide finish on
						// screen, and makes isShown false so the next downward drag can show the
						// bar again.
						anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								audioControlBar.setVisibility(View.GONE);
							}
						});
					}
				} else if (lastY < y) {// 上滑
					if (!audioControlBar.isShown()) {// 如果没有显示就显示
						// The bar is made visible first because a GONE view would not show the
						// pull_up animation.
						audioControlBar.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(EnglishLearningDetailActivity.this, R.anim.pull_up);
						anim.setFillAfter(true);
						audioControlBar.startAnimation(anim);
					}
				}
				lastY = y;
				// Returning false leaves the event to the ListView, so scrolling works normally.
				return false;
			}
		});
		loadData();
	}

	/**
	 * Posts uid, vsn, ctype 1 and the book's bookId. The response is parsed by LearningJson and
	 * shared with both the adapter and the control bar.
	 */
	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("bookId", levelListBean.bookId);
		String url = Constant.BaseLocation + "getModuleAndSongs";
		HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {

			@Override
			public void successCallBack(String result) {
				LearningJson learningJson = new LearningJson();
				ArrayList<LearnItemVO> entity = learningJson.jsonLearningList(result);

				// An empty or null parse result leaves the current list untouched and shows the
				// parser's errorMsg.
				if (!Utils.isEmpty(entity)) {
					itemList = entity;
					audioControlBar.setLearnList(itemList);
					englishLearningDetailAdapter.refresh(itemList);
					englishLearningDetailAdapter.notifyDataSetChanged();
				} else {
					show(learningJson.errorMsg);
				}
			}

			@Override
			public void requestFailure(String result) {
				show(R.string.registerFailure);
			}
		}, params);
	}

	/**
	 * Sends the seconds stored under playedTime as engStuSeconds and shows a reward tip when the
	 * response carries a non-zero point value.
	 */
	private void engSpendTime() {
		int learnTime = SharedPreferenceHelper.getSharedPreferencesInt("playedTime");// 学习课程所花的时间
		// The counter is zeroed as soon as it is read, before the request completes.
		SharedPreferenceHelper.saveSharedPreferencesInt("playedTime", 0);

		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("engStuSeconds", learnTime + "");
		String url = Constant.BaseLocation + "engSpendTime";
		HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {

			@Override
			public void successCallBack(String result) {
				LearningJson learningJson = new LearningJson();
				int currentPt = learningJson.jsonCurrentPt(result);

				if (currentPt != 0) {
					show(String.format(getResources().getString(R.string.learning_reward_tip), currentPt));
				}
			}

			@Override
			public void requestFailure(String result) {
				show(R.string.registerFailure);
			}
		}, params);
	}

	/**
	 * Sets the title to bookVDesc and makes the right icon open LearningSnsActivity with the same
	 * book under the extra levelListBean.
	 */
	private void initTitle() {
		titleTv.setText(levelListBean.bookVDesc + "");
		UIUtil.customFont(titleTv);
		rightImg.setImageDrawable(getResources().getDrawable(R.drawable.more_icon));
		rightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.commonlogs(EnglishLearningDetailActivity.this, "ddl12lyyjt-fx");
				Intent intent = new Intent(EnglishLearningDetailActivity.this, LearningSnsActivity.class);
				intent.putExtra("levelListBean", levelListBean);
				startActivity(intent);
			}
		});
	}

	@Override
	public void jumpBack(View v) {
		LogUtils.commonlogs(this, "ddl12lyyjt-ht");
		// Only while isPlaying is true does leaving need confirmation. Cancel just closes the
		// dialog, and Sure reports the time and leaves.
		if (isPlaying) {
			final CustomDialog customDialog = new CustomDialog(this, CustomDialog.NOHEADER, CustomDialog.TWOBUTTON);
			customDialog.setDialogContext(getResources().getString(R.string.learning_out_tip));
			customDialog.addSureButton(getResources().getString(R.string.sure), new CustomDialog.OnMyClickListener() {
				@Override
				public void onClick(View view) {
					customDialog.cancel();
					// The report is sent before back(), so the request starts even as the screen
					// closes.
					engSpendTime();
					back();
					LogUtils.commonlogs(EnglishLearningDetailActivity.this, "ddl12lyy-tc");
				}
			});
			customDialog.addCancelButton(getResources().getString(R.string.cancel), new CustomDialog.OnMyClickListener() {
				@Override
				public void onClick(View view) {
					customDialog.cancel();
					LogUtils.commonlogs(EnglishLearningDetailActivity.this, "ddl12lyy-qxtc");
				}
			});
			customDialog.show();
		} else {
			engSpendTime();
			back();
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the hardware back key through the same exit path as the title-bar button, with a
		// null view.
		jumpBack(null);
	}

	/**
	 * Y of the previous handled touch on the list; it starts at 0.
	 */
	private float lastY;

	/**
	 * Only the times extra is used; requestCode and resultCode are ignored. Values 2 to 9 set the
	 * matching play_time icon and broadcast ACTION_SET_REPEAT with repeatTimes equal to that
	 * value. For example, times 3 shows play_time3 and sends repeatTimes 3.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (intent != null) {
			// orderType is overwritten even by values outside 2 to 9, which then change neither
			// the icon nor the service. With a null intent it keeps its old value.
			audioControlBar.orderType = intent.getIntExtra("times", -1);
			if (audioControlBar.orderType != -1) {
				switch (audioControlBar.orderType) {
					case 2:
						audioControlBar.orderBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_time2));
						Intent intent2 = new Intent(AudioPlayService.ACTION_SET_REPEAT);
						intent2.putExtra("repeatTimes", 2);
						sendBroadcast(intent2);
						break;
					case 3:
						audioControlBar.orderBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_time3));
						Intent intent3 = new Intent(AudioPlayService.ACTION_SET_REPEAT);
						intent3.putExtra("repeatTimes", 3);
						sendBroadcast(intent3);
						break;
					case 4:
						audioControlBar.orderBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_time4));
						Intent intent4 = new Intent(AudioPlayService.ACTION_SET_REPEAT);
						intent4.putExtra("repeatTimes", 4);
						sendBroadcast(intent4);
						break;
					case 5:
						audioControlBar.orderBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_time5));
						Intent intent5 = new Intent(AudioPlayService.ACTION_SET_REPEAT);
						intent5.putExtra("repeatTimes", 5);
						sendBroadcast(intent5);
						break;
					case 6:
						audioControlBar.orderBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_time6));
						Intent intent6 = new Intent(AudioPlayService.ACTION_SET_REPEAT);
						intent6.putExtra("repeatTimes", 6);
						sendBroadcast(intent6);
						break;
					case 7:
						audioControlBar.orderBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_time7));
						Intent intent7 = new Intent(AudioPlayService.ACTION_SET_REPEAT);
						intent7.putExtra("repeatTimes", 7);
						sendBroadcast(intent7);
						break;
					case 8:
						audioControlBar.orderBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_time8));
						Intent intent8 = new Intent(AudioPlayService.ACTION_SET_REPEAT);
						intent8.putExtra("repeatTimes", 8);
						sendBroadcast(intent8);
						break;
					case 9:
						audioControlBar.orderBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_time9));
						Intent intent9 = new Intent(AudioPlayService.ACTION_SET_REPEAT);
						intent9.putExtra("repeatTimes", 9);
						sendBroadcast(intent9);
						break;
				}
			}
		}
	}

	/**
	 * serviceIntent is null when init returned early, so the service is stopped only if it was
	 * started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
	}
}
