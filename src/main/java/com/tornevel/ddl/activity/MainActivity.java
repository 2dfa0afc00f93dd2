/*
 * Home screen that links to the app's channels, runs an ad carousel and shows an announcement
 * line. onCreate injects the annotated views, registers AlarmReceiver for the ALARM action and
 * requests the ad list once. onResume repeats the daily login reward check and the unread message
 * check each time the screen returns. When the ad list arrives it fills the ScrollView with one
 * image per ad and starts a repeating alarm; the ALARM broadcast then makes AlarmReceiver advance
 * the carousel. onDestroy unregisters the receiver and cancels the alarm, and adList holds the
 * last successful response that scrollViewClick indexes into.
 */
package com.tornevel.ddl.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.art.ArtActivity;
import com.tornevel.ddl.activity.beautifulbaby.BeautifulBabyActivity;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.common.RewardActivity;
import com.tornevel.ddl.activity.home.HomeActivity;
import com.tornevel.ddl.activity.learning.EnglishLevelslistActivity;
import com.tornevel.ddl.activity.life.LifeActivity;
import com.tornevel.ddl.activity.other.WebActivity;
import com.tornevel.ddl.activity.participation.ApplyActivity;
import com.tornevel.ddl.activity.participation.OnlineActivity;
import com.tornevel.ddl.activity.participation.ParticipationActivivty;
import com.tornevel.ddl.activity.participation.VoteActivity;
import com.tornevel.ddl.activity.track.TrackActivity;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.BeautifulbabyJson;
import com.tornevel.ddl.json.CommonJson;
import com.tornevel.ddl.json.HomeJson;
import com.tornevel.ddl.model.ADBean;
import com.tornevel.ddl.model.Message;
import com.tornevel.ddl.model.Reward;
import com.tornevel.ddl.model.participation.EventBean;
import com.tornevel.ddl.util.DateUtil;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.tornevel.ddl.view.mian.PageControlView;
import com.tornevel.ddl.view.mian.ScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * @description : 首页
 * @类描述 : MainActivity
 */
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.pageControl)
    private PageControlView pageControl;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.announcementText)
    private TextView announcementText;

    /**
     * Created once and registered in init, then unregistered in onDestroy.
     */
    private AlarmReceiver alarmReceiver;
    /**
     * Set only by a successful ad response; scrollViewClick reads ad details from it by position.
     */
    private ArrayList<ADBean> adList;

    /**
     * Kept after parsing because its babyIndex picks both the announcement text and the ad handed
     * to BeautifulBabyActivity.
     */
    private BeautifulbabyJson beautifulbabyJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just the first, so the reward and message state are checked
        // again whenever the user comes back to this screen.
        loadData();
        super.onResume();
    }

    private void init() {
        Utils.getScreenWidth(this);

        IntentFilter timerFilter = new IntentFilter("ALARM");
        if (alarmReceiver == null) {
            alarmReceiver = new AlarmReceiver();
        }
        // The filter matches the action of the PendingIntent built in loadScrollView, which is how
        // the repeating alarm reaches this receiver.
        registerReceiver(alarmReceiver, timerFilter);
        UIUtil.customFont(announcementText);
        announcementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the participation channel with index 1, then sends a tracking log event.
                Intent intent = new Intent(MainActivity.this, ParticipationActivivty.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.self);
                LogUtils.commonlogs(MainActivity.this,"ddl12sy-ggt");
            }
        });
        loadBabyData();
    }

    /**
     * 加载页面数据
     */
    private void loadData() {
        pullOutRegistration();
        checkMsg();
    }

    /**
     * 每日登录领奖
     */
    private void pullOutRegistration() {
        // The date is formatted as yyyy-MM-dd so it can be compared as a string with awardedTime.
        // A match means today's reward was already handled, and no request is sent.
        final String currentDate = DateUtil.doDateToString(new Date(), "yyyy-MM-dd");
        String awardedTime = SharedPreferenceHelper.getSharedPreferences("awardedTime");
        if (currentDate.equals(awardedTime)) {
            return;
        }
        // 未登录则不领奖
        boolean login = Utils.isLogined(this);
        if (!login) {
            return;
        }
        registerReward();
        String uid = SharedPreferenceHelper.getUID();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");

        String url = Constant.BaseLocation + "userLoginEverydayAward";
        HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {
            @Override
            public void successCallBack(final String result) {
                final CommonJson commonJson = new CommonJson();
                Reward reward = commonJson.jsonReward(result);
                if (reward != null) {
                    // The reward amount is copied to the application-wide rewardPoint for every
                    // parsed reward, whether or not it was already awarded.
                    DdlApplication.rewardPoint = reward.reward;
                    // awardedTime is saved only on this not-yet-awarded branch. A response with
                    // hadAwarded true leaves it unchanged, so the request is sent again on the
                    // next resume that same day.
                    if (!reward.hadAwarded) {
                        // 未领取的情况
                        // 奖励
                        SharedPreferenceHelper.saveSharedPreferences("awardedTime", currentDate);
                        Intent intent = new Intent(MainActivity.this, RewardActivity.class);
                        intent.putExtra("reward", reward);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }

            @Override
            public void requestFailure(String result) {
                show(R.string.registerFailure);
            }
        }, params);
    }

    /**
     * 参与频道
     *
     * @param v
     */
    public void jumpParticipation(View v) {
        jumpActivity(ParticipationActivivty.class);
        LogUtils.commonlogs(this,"ddl12sy-lcy");
    }

    /**
     * 足迹频道
     *
     * @param v
     */
    public void jumpTrack(View v) {
        jumpActivity(TrackActivity.class);
        LogUtils.commonlogs(this,"ddl12sy-lxs");
    }

    /**
     * 生活频道
     *
     * @param v
     */
    public void jumpLife(View v) {
        jumpActivity(LifeActivity.class);
        LogUtils.commonlogs(this,"ddl12sy-lsh");
    }

    /**
     * 亲子频道
     *
     * @param v
     */
    public void jumpHome(View v) {
        // The jump requires a logged-in user, but the tracking event below is logged either way.
        if (isLogined()) {
            jumpActivity(HomeActivity.class);
        }
        LogUtils.commonlogs(this,"ddl12sy-lxj");
    }

    /**
     * 英语频道
     *
     * @param v
     */
    public void jumpLearning(View v) {
        jumpActivity(EnglishLevelslistActivity.class);
        LogUtils.commonlogs(this,"ddl12sy-lyy");
    }

    /**
     * 艺术频道
     *
     * @param v
     */
    public void jumpArt(View v) {
        jumpActivity(ArtActivity.class);
        LogUtils.commonlogs(this,"ddl12sy-yst");
    }

    /**
     * 检查是否有未读消息
     */
    @SuppressWarnings("static-access")
    private void checkMsg() {

        HashMap<String, String> params = new HashMap<String, String>();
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
                // A null list means parsing failed, and the parser's errorMsg is shown. An empty
                // list broadcasts 0. Otherwise the loop broadcasts 1 at the first unread message
                // and stops, so a non-empty list in which every message is read sends no
                // broadcast.
                if (messageList != null) {
                    int size = messageList.size();
                    if (size == 0) {
                        sendMsgBroadcast(0);
                    } else {
                        for (int i = 0; i < size; i++) {
                            Message msg = messageList.get(i);
                            boolean isread = msg.isread;
                            if (!isread) {
                                sendMsgBroadcast(1);
                                break;
                            }

                        }
                    }

                } else {
                    show(homeJson.errorMsg);
                }

            }

            @Override
            public void requestFailure(String result) {
                show(R.string.registerFailure);
            }

        }, params);

    }

    /**
     * Sends a MessageCount broadcast whose num extra is 0 for an empty message list and 1 when at
     * least one message is unread.
     */
    private void sendMsgBroadcast(int num) {
        Intent intent = new Intent();
        intent.putExtra("num", num);
        intent.setAction("MessageCount");
        sendBroadcast(intent);
    }

    /**
     * 加载首页广告数据
     */
    private void loadBabyData() {
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = SharedPreferenceHelper.getUID();
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");
        String url = Constant.BaseLocation + "getAllAdvertise";
        HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {

            @Override
            public void successCallBack(String result) {
                beautifulbabyJson = new BeautifulbabyJson();
                ArrayList<ADBean> adList = beautifulbabyJson.jsonBeautifulbaby(result);
                // Only a list that passes this check replaces adList and rebuilds the carousel.
                // Otherwise the parser's errorMsg is shown and the current carousel content stays.
                if (!Utils.isEmpty(adList)) {
                    MainActivity.this.adList = adList;
                    // The announcement line shows the shortDesc of the ad at babyIndex, which need
                    // not be the first ad.
                    announcementText.setText(adList.get(beautifulbabyJson.babyIndex).shortDesc);
                    loadScrollView(adList);
                } else {
                    show(beautifulbabyJson.errorMsg);
                }
            }

            @Override
            public void requestFailure(String result) {
                show(R.string.registerFailure);
            }
        }, params);

    }

    /**
     * 加载图片轮播
     *
     * @param adList
     */
    private void loadScrollView(ArrayList<ADBean> adList) {

        BitmapUtils bitmapUtils = new BitmapUtils(this);

        // The bundled ad drawable is displayed while each remote image loads, and again if the
        // load fails.
        bitmapUtils.configDefaultLoadingImage(R.drawable.ad);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ad);

        int size = adList.size();
        // Old pages are removed first so a repeated load does not append a second set of images.
        // Children are added in adList order, so page positions match adList indices.
        scrollView.setBackgroundDrawable(null);
        scrollView.removeAllViews();
        for (int i = 0; i < size; i++) {
            ADBean ad = adList.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bitmapUtils.display(imageView,
                    ad.scanPic);
            scrollView.addView(imageView);
        }

        // tabSize gives the ScrollView its page count before the page indicator is initialised.
        scrollView.tabSize = size;
        scrollView.setOnScreenChangeListener(pageControl);
        scrollView.initPageControlView();
        Intent intent = new Intent("ALARM");
        // Request code 0 and the ALARM action make this PendingIntent equal to the one rebuilt in
        // onDestroy, which lets that cancel call stop the alarm. A later reload replaces this
        // alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // With RTC the first trigger is an absolute wall-clock time. 5000 ms after the epoch has
        // already passed, so the first broadcast comes right away and then repeats about every 5
        // seconds, without waking the device.
        alarmManager.setRepeating(AlarmManager.RTC, 5 * 1000, 5 * 1000, pendingIntent);

    }

    /**
     * 轮播数据
     *
     * @param index
     */
    public void scrollViewClick(int index) {
        // index is a position in adList. jumpType picks the target: 1 opens BeautifulBabyActivity,
        // 2 an event screen, 3 WebActivity and 4 an external view of the link. Any other value
        // opens nothing and only logs.
        int jumpType;
        ADBean ad = adList.get(index);
        jumpType = ad.jumpType;
        switch (jumpType) {
            case 1: {
                Intent intent = new Intent(this, BeautifulBabyActivity.class);
                // The extra is the ad at babyIndex, whichever index was tapped.
                intent.putExtra("ad", adList.get(beautifulbabyJson.babyIndex));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.self);
                break;
            }
            case 2: {
                // ApplyActivity is the fallback, so activityType "4" and any unlisted type both
                // open it. For example, "1" opens OnlineActivity and "2" opens VoteActivity.
                Class<? extends BaseActivity> clazz = ApplyActivity.class;
                if ("1".equals(ad.activityType)) {
                    clazz = OnlineActivity.class;
                } else if ("2".equals(ad.activityType)) {
                    clazz = VoteActivity.class;
                } else if ("4".equals(ad.activityType)) {
                    clazz = ApplyActivity.class;

                }
                // Only the id and type are copied into the EventBean passed to the target screen.
                EventBean bean = new EventBean();
                bean.activityId = ad.activityId;
                bean.activityType = ad.activityType;
                Intent intent = new Intent(this, clazz);
                intent.putExtra("eventBean", bean);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.self);
                break;
            }
            case 3: {
                Intent intent = new Intent(this, WebActivity.class);
                // For this jump type, activityId carries the URL rather than an id.
                intent.putExtra("url", ad.activityId);
                intent.putExtra("title", ad.urlTitle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.self);
                break;
            }
            case 4: {
                Uri content_url = Uri.parse(ad.activityId);
                Intent intent = new Intent("android.intent.action.VIEW", content_url);
                // Names the browser component explicitly; without that browser the system chooses a
                // handler.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setComponent(null);
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
        // Logged after every tap, including unknown jump types, with the ad's adId appended to the
        // event name.
        LogUtils.commonlogs(MainActivity.this,"ddl12sy-rbt-"+ad.adId);
    }

    @Override
    protected void onDestroy() {
        // Cancelling needs an equal PendingIntent, so one is rebuilt here with the same request
        // code and action. The cancel runs even if no ad list ever arrived and no alarm was set.
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
        }
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                .cancel(PendingIntent.getBroadcast(this, 0, new Intent("ALARM"), 0));
        super.onDestroy();
    }

    /**
     * Alarm Receiver for ScrollView
     */
    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the ALARM action moves the carousel, by one page per alarm tick.
            if (action.equals("ALARM") && scrollView != null) {
                scrollView.scrollToNextScreen();
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
