/*
 * Splash screen that waits one second, then shows a cached advertising image for up to eight
 * seconds if that file exists, and finally opens MainActivity. All timing runs through the
 * handler's two message codes. SHOW_AD_PAGE decodes the cached file and schedules CLOSE_PAGE.
 * CLOSE_PAGE, the close button and a tap on the image each leave for MainActivity. On the way out
 * the server is asked for the current ad, so a new image is downloaded for the next launch rather
 * than for this one. A device registration request also runs at start while no gid is stored.
 */
package com.tornevel.ddl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 启动页
 * @类描述 : EnterActivity
 */
public class EnterActivity extends BaseActivity {

    private ImageView startPic;
    private ImageView close;

    /**
     * Message codes for handler. The click listeners remove a pending CLOSE_PAGE so the timeout
     * cannot open MainActivity a second time after the user has already left.
     */
    private static final int SHOW_AD_PAGE = 1;
    private static final int CLOSE_PAGE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        startPic = (ImageView) findViewById(R.id.startPic);
        close = (ImageView) findViewById(R.id.close);
        userRegister();
        // Only the presence of the cached file picks the branch. Whether it decodes is checked
        // later in setADPic; if decoding fails the screen stays as laid out until the 8-second
        // CLOSE_PAGE fires.
        File pic = new File(Constant.AD_PHOTO);

        if (pic.exists()) {
            handler.sendEmptyMessageDelayed(SHOW_AD_PAGE, 1000);
        } else {
            handler.sendEmptyMessageDelayed(CLOSE_PAGE, 1000);
        }

    }

    /**
     * The empty body swallows the back key, so the splash cannot be dismissed before the handler
     * moves on.
     */
    @Override
    public void onBackPressed() {
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_AD_PAGE) {
                DisplayMetrics dm = UIUtil.getScreenPhysicalSize(EnterActivity.this);
                File destFile = new File(Constant.AD_PHOTO);
                String adUrl = SharedPreferenceHelper.getSharedPreferences("adUrl", "");
                setADPic(destFile, dm, adUrl);
                // Scheduled after setADPic, so the ad stays up at most 8 seconds unless the close
                // button or the image is tapped first.
                handler.sendEmptyMessageDelayed(CLOSE_PAGE, 8000);
            } else if (msg.what == CLOSE_PAGE) {
                // Refreshes the cached ad for the next launch; the request is sent just before
                // this activity finishes.
                getAdPic();
                startActivity(new Intent(EnterActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.welcome_fade_out);

            }

        }
    };

    /**
     * 是否需要注册
     */
    private void userRegister() {
        // Registration runs only while no gid is stored. Because optString yields an empty string
        // when the response has no gid, such a response is saved as empty and registration is
        // tried again on the next start.
        String gid = SharedPreferenceHelper.getSharedPreferences("gid");
        if (gid == null || "".equals(gid)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", "0");
            params.put("vsn", Constant.vsn);
            params.put("ctype", "1");
            params.put("channel", Utils.getChannelCode(this));
            params.put("deviceno", Utils.getDeviceId(this));

            String url = Constant.BaseLocation + "userRegister";
            HttpHelper.volleyPost(this, url, new NOToastHttpCallBack() {
                @Override
                public void successCallBack(String result) {
                    try {
                        JSONObject gidJson = new JSONObject(result);
                        String gid = gidJson.optString("gid");
                        SharedPreferenceHelper.saveSharedPreferences("gid", gid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void requestFailure(String result) {
                    show(R.string.registerFailure);
                }
            }, params);
        }
    }

    /**
     * 从服务器得到广告图的地址，与本地对比，不同则下载,相同且图片存在则不作处理
     */
    private void getAdPic() {
        HashMap<String, String> params = new HashMap<String, String>();
        String uid = SharedPreferenceHelper.getSharedPreferences("uid", "0");
        params.put("uid", uid);
        params.put("vsn", Constant.vsn);
        params.put("ctype", "1");

        DisplayMetrics dm = UIUtil.getScreenPhysicalSize(EnterActivity.this);
        params.put("dentity", String.valueOf(getDensity(dm)));
        String strRate = getScreenRatio(dm);
        params.put("widthToHeight", strRate);

        HttpHelper.volleyPost(this, Constant.BaseLocation + "getStartPic", new HttpCallBack() {

            @Override
            public void successCallBack(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The link target is saved before the path check, so it is updated even when
                    // the image itself needs no download.
                    SharedPreferenceHelper.saveSharedPreferences("adUrl", obj.optString("outUrl", ""));
                    final String path = obj.optString("path", "");
                    final String oldPicPath = SharedPreferenceHelper.getSharedPreferences("adPicPath", "");
                    if (!TextUtils.isEmpty(path)) {
                        final File destFile = new File(Constant.AD_PHOTO);

                        // A download happens when the file is missing or the server path differs
                        // from the last saved one. For example, a saved path ending in a.jpg and a
                        // new one ending in b.jpg trigger a download even though a file exists.
                        if (!destFile.exists() || !path.equals(oldPicPath)) {
                            HttpUtils http = new HttpUtils();
                            // The file goes to a temporary name that keeps the source extension,
                            // e.g. adPicTemp.jpg under BaseImagesDir for a path ending in .jpg.
                            // Nothing is written over AD_PHOTO unless the download reports
                            // success.
                            http.download(path, Constant.BaseImagesDir + "adPicTemp"
                                            + path.substring(path.lastIndexOf(".")), true, true,
                                    new RequestCallBack<File>() {

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            // The path is recorded only after the rename, so after
                                            // a failed download the saved path still differs and
                                            // the download is tried again on the next launch.
                                            responseInfo.result.renameTo(destFile);
                                            SharedPreferenceHelper.saveSharedPreferences("adPicPath", path);
                                            LogUtils.e("aaavvv", "adpic loaded!!!!!");

                                        }
                                    });
                        }

                    } else {
                        // An empty path from the server means no ad. Both saved values and the
                        // cached file are cleared, so the next launch goes straight to the
                        // CLOSE_PAGE branch.
                        SharedPreferenceHelper.saveSharedPreferences("adPicPath", "");
                        SharedPreferenceHelper.saveSharedPreferences("adUrl", "");
                        File file = new File(Constant.AD_PHOTO);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (JSONException e) {
                    show("服务器繁忙，请稍后重试！");

                }

            }

        }, params);


    }

    /**
     * 设置广告图片，设置跳向web页面的超链接
     *
     * @param destFile
     * @param dm
     * @param url
     */
    private void setADPic(File destFile, DisplayMetrics dm, final String url) {
        // The close button is shown and wired only when the file decodes. The image becomes a link
        // only when url is non-empty.
        Bitmap bitmap = BitmapFactory.decodeFile(destFile.getPath());

        if (bitmap != null) {
            startPic.setImageBitmap(bitmap);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    handler.removeMessages(CLOSE_PAGE);
                    getAdPic();
                    startActivity(new Intent(EnterActivity.this, MainActivity.class));
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.welcome_fade_out);
                }
            });

            if (!TextUtils.isEmpty(url)) {
                startPic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // MainActivity is started before the browser intent so it lies beneath the
                        // web page in the task. Unlike the close button, this path does not call
                        // getAdPic.
                        handler.removeMessages(CLOSE_PAGE);
                        startActivity(new Intent(EnterActivity.this, MainActivity.class));
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Rounds the screen density up to the nearest of 0.75, 1, 1.5, 2 and 3 for the server request.
     * For example, 1.33 becomes 1.5 and 2.625 becomes 3, while a density above 3 matches no branch
     * and keeps the initial 1.
     */
    private float getDensity(DisplayMetrics dm) {
        float density = 1f;
        if (dm.density <= 0.75)
            density = 0.75f;
        else if (dm.density <= 1)
            density = 1f;
        else if (dm.density <= 1.5)
            density = 1.5f;
        else if (dm.density <= 2)
            density = 2f;
        else if (dm.density <= 3)
            density = 3f;
        return density;
    }

    private String getScreenRatio(DisplayMetrics dm) {
        String strRate;
        final int rate16to10 = 163;
        final int rate16to9 = 180;
        // Height per width, scaled by 100 in integer arithmetic. A 1280 by 800 portrait screen
        // gives 160, which maps to 16:10, and 1920 by 1080 gives 177, which maps to 16:9; any
        // value above 163 yields 16:9.
        int rate = dm.heightPixels * 100 / dm.widthPixels;
        if (rate <= rate16to10)
            strRate = "16:10";
        else if (rate <= rate16to9)
            strRate = "16:9";
        else
            strRate = "16:9";
        return strRate;
    }

}
