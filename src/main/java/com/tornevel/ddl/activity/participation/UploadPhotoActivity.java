/*
 * Publishes a photo with a description for an activity. The image comes from the camera file
 * Constant.TEMP_PHOTO or from the "picturePath" extra. reSizeImage decodes a downscaled copy,
 * shows it with rounded corners, and writes that copy as JPEG to TEMP_PHOTO. Tapping the right
 * title image sends a multipart POST. For camera photos the file sent is TEMP_PHOTO, which is the
 * resized copy; otherwise the file at picturePath is sent unchanged. On success the returned pt
 * and pv are cached and a dialog is shown, and its button sets the result and finishes.
 */
package com.tornevel.ddl.activity.participation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.CustomRequestCallBack;
import com.tornevel.ddl.model.participation.EventDetailBean;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 上传照片 */
public class UploadPhotoActivity extends BaseActivity {
	private ImageView imageView;
	private EditText publish_edit; // 照片描述
	private TextView mTitleTv; // 标题
	private ImageView mRightImg; // 右侧图片
	private String picturePath; // 图片路径
	private boolean isCamera; // 照片来源是否相机

    /** @see com.tornevel.ddl.activity.common.BaseActivity#onCreate(android.os.Bundle) */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_photo_publish);
		initView();
	}

	/** 初始化UI */
    private void initView() {
		imageView = (ImageView) findViewById(R.id.publish_img);
		publish_edit = (EditText) findViewById(R.id.publish_edit);
		mTitleTv = (TextView) findViewById(R.id.titleTv);
		UIUtil.customFont(mTitleTv);
		mTitleTv.setText(getString(R.string.uploadPhont));
		mRightImg = (ImageView) findViewById(R.id.rightImg);
		mRightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadPhoto();
			}
		});
		picturePath = getIntent().getStringExtra("picturePath");
		// With no extra present the photo is treated as coming from the camera.
		isCamera = getIntent().getBooleanExtra("isCamera", true);
		if (isCamera) {
			reSizeImage(Constant.TEMP_PHOTO);
		} else {
			reSizeImage(picturePath);
		}
	}

	/** 上传照片 */
    private void uploadPhoto() {
		RequestParams params = new RequestParams();
		// Utils.getDeviceInfo is given params to add its own fields before the user fields below.
		Utils.getDeviceInfo(this, params);
		String uid = SharedPreferenceHelper.getUID();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("vsn", Constant.vsn);
		params.addBodyParameter("ctype", "1");
		params.addBodyParameter("activityId", getIntent().getStringExtra(
				"activityId"));
		params.addBodyParameter("picDesc", publish_edit.getText().toString());

		if (isCamera) {
			params.addBodyParameter("file", new File(Constant.TEMP_PHOTO));
		} else {
			params.addBodyParameter("file", new File(picturePath));
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.BaseLocation
				+ "participateUploadPicType1", params,
				new CustomRequestCallBack<String>(this, mAlertDialog) {
					@Override
					public void successCallBack(String result) {
						// The event is counted only for camera photos, and before the response is
						// checked.
						if (isCamera) {
							MobclickAgent.onEvent(UploadPhotoActivity.this,
									"uploadCamera");
						}
						Gson gson = new Gson();
						EventDetailBean bean = gson.fromJson(result,
								EventDetailBean.class);
						// A null bean, or a false success flag, shows the failure message and
						// keeps the screen open.
						if (bean != null && bean.success) {
							// Saves pt and pv, which other screens read from preferences. The
							// dialog below shows currentPt instead.
							SharedPreferenceHelper.saveSharedPreferences("pt",
									String.valueOf(bean.pt));
							SharedPreferenceHelper.saveSharedPreferences("pv",
									String.valueOf(bean.pv));
							final CustomDialog customDialog = new CustomDialog(UploadPhotoActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
							String data = getResources().getString(R.string.postPhotoPTMsg);
                            // The format placeholder receives currentPt wrapped in a colour font
                            // tag, so the dialog shows that number in colour.
                            data = String.format(data, "<font color='#ff77e5'>" + bean.currentPt + "</font>");
                            customDialog.setDialogContext(data);
							customDialog.addSureButton(getResources().getString(R.string.get), new com.tornevel.ddl.dialog.CustomDialog.OnMyClickListener() {
										@Override
										public void onClick(View view) {
											customDialog.cancel();
											UploadPhotoActivity.this.setResult(102);
                                            finish();
										}
							});
							customDialog.show();
						} else {
							show(R.string.processFailure);
						}
					}

                });
    }

    /** 缩放图片
     * 
     * @param imagePath
     *            图片路径 */
    private void reSizeImage(final String imagePath) {
		picturePath = imagePath;
		DisplayMetrics dm = UIUtil.getScreenPhysicalSize(this);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled in and no pixels are
		// loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		Bitmap mBitmap;
		// 图片宽于屏幕时按屏幕高度计算采样率，否则不缩放
		int maxHeight = options.outWidth > dm.widthPixels ? dm.heightPixels
				: options.outHeight;
		// For example, with a 3000x4000 image on a 1080x1920 screen, maxHeight is 1920 and i =
		// 4000/1920 = 2. j = 160 and k ≈ 0.08, so i stays 2. With height 2900, i = 1 and k ≈ 0.51,
		// so i becomes 2.
		int i = (int) ((float) options.outHeight / maxHeight);
		int j = options.outHeight % maxHeight;
		float k = (float) j / maxHeight;

		// A remainder of at least half of maxHeight rounds the factor up, so the result is the
		// nearest whole ratio. When the image is not wider than the screen, maxHeight equals
		// outHeight and the factor is 1.
		i = k >= 0.5 ? i + 1 : i;
		if (i <= 0) {
			i = 1;
		}
		// The decoder rounds inSampleSize down to a power of two, so a ratio of 3 decodes at 2.
		options.inSampleSize = i;
		options.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeFile(imagePath, options);
		imageView.setImageBitmap(null);
		// The preview gets corners of radius 20. The unrounded bitmap is what gets saved.
		imageView.setImageBitmap(ImageUtil.GetRoundedCornerBitmap(mBitmap, 20));
		saveBitmap(mBitmap);
	}

	/** 保存照片
     * 
     * @param bitmap
     *            需要保存的照片 */
    private void saveBitmap(Bitmap bitmap) {
		File mfile = new File(Constant.TEMP_PHOTO);
		// Creates missing parent directories so the file can be created in them.
		if (!mfile.getParentFile().exists()) {
			mfile.getParentFile().mkdirs();
		}
		try {
			if (!mfile.exists()) {
				mfile.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(mfile);
			// JPEG at quality 80. Write errors are only printed, and the method returns normally.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
