/*
 * Form screen that fills a media field from a camera shot, a gallery image, a gallery video or a
 * recorded video. Callers set selectImg and selectTv before launching a picker. selectImg's
 * default tag holds the field's FieldBean, and its R.id.from_image_select tag holds the capture
 * file path. onActivityResult checks the file against a 10 MB limit, then shows a 40x40 thumbnail
 * and writes the path into fieldValue. Navigation, the dialog and the login and reward handling
 * follow the same pattern as BaseActivity, but the toast methods do nothing and there are no
 * analytics calls.
 */
package com.tornevel.ddl.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.login.LoginActivity;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.dialog.DdlDialog;
import com.tornevel.ddl.interfaces.IDialogManager;
import com.tornevel.ddl.interfaces.IJumpManager;
import com.tornevel.ddl.interfaces.IToastManager;
import com.tornevel.ddl.model.FieldBean;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.Utils;

import java.io.File;

public class FormActivity extends FragmentActivity implements IToastManager,IJumpManager,IDialogManager{

	public DdlDialog mAlertDialog;
	/**
	 * Image view of the field being filled. Both of its tags are read in onActivityResult.
	 */
	public ImageView selectImg;
	/**
	 * Its hint is cleared once a file has been accepted.
	 */
	public TextView selectTv;
	private RewardReceiver rewardReceiver; // 获得积分广播变量
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. A cancelled pick leaves the thumbnail and fieldValue
		// unchanged.
		if (resultCode == RESULT_OK) {
			if(requestCode == Constant.CAMERA_REQUEST_CODE){
				// For camera capture the path is read from the tag set before launching, not from
				// the result Intent.
				String imgPath = (String) selectImg.getTag(R.id.from_image_select);
				LogUtils.e("FormActivity", "imgPath="+imgPath);
				File file = new File(imgPath);
				// The limit is 10*1024*1024 = 10485760 bytes. A 12 MB file shows the warning and
				// leaves the field unchanged.
				if(file.length() > 10*1024*1024){
					Toast.makeText(FormActivity.this, "文件大小超过10M，请重新处理！", Toast.LENGTH_LONG).show();
				}else{
					Bitmap bitmap = ImageUtil.getImageThumbnail(imgPath,40, 40);
					selectImg.setImageBitmap(bitmap); 
					selectTv.setHint("");
					FieldBean fieldBean = (FieldBean) selectImg.getTag();
					// The bean is updated in place, so whoever holds this FieldBean sees the new
					// path.
					fieldBean.fieldValue = imgPath;
				}
			}else if(requestCode == Constant.PHOTO_REQUEST_CODE){
				Uri uri = data.getData();
				// Index 0 is the file path and index 1 the size in bytes, following the projection
				// order.
				Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
						uri, new String[] {MediaStore.Images.Media.DATA,MediaStore.Images.Media.SIZE }); 
                // A provider without the row or its file path gives no picture.
                if (!cursor.moveToFirst() || cursor.isNull(0)) {
                	cursor.close();
                	return;
                }
                String imgPath = cursor.getString(0);
                LogUtils.e("FormActivity", "imgPath1="+imgPath);
                //文件大小
                long size = cursor.getLong(1); 
                // Same 10485760-byte limit as the camera branch, here using the provider's SIZE
                // column.
                if(size > 10*1024*1024){
                	Toast.makeText(FormActivity.this, "文件大小超过10M，请重新选择！", Toast.LENGTH_LONG).show();
                	// The cursor is closed on each branch.
                	cursor.close();
                }else{
                	Bitmap bitmap = ImageUtil.getImageThumbnail(imgPath,40, 40);
                    selectImg.setImageBitmap(bitmap);
                    selectTv.setHint("");
                    FieldBean fieldBean = (FieldBean) selectImg.getTag();
    				fieldBean.fieldValue = imgPath;
                    cursor.close();
                }
			}else if(requestCode == Constant.VIDEO_REQUEST_CODE){//选择视频
				Uri uri = data.getData();
				Cursor cursor = MediaStore.Video.query(getContentResolver(),
						uri, new String[] {MediaStore.Video.Media.DATA,MediaStore.Video.Media.SIZE }); 
                if (!cursor.moveToFirst() || cursor.isNull(0)) {
                	cursor.close();
                	return;
                }
                String videoPath = cursor.getString((0));
                // Lowercased so ".JPG" is caught too. Only jpg, png and gif are rejected, and
                // other extensions pass as video.
                String tempPath = videoPath.toLowerCase();
                if(tempPath.endsWith(".jpg") || tempPath.endsWith(".png") || tempPath.endsWith(".gif")){
                	Toast.makeText(FormActivity.this, "请选择视频文件！", Toast.LENGTH_LONG).show();
                	cursor.close();
                }else{
                	//文件大小
                    long size = cursor.getLong(1); 
                    if(size > 10*1024*1024){
                    	Toast.makeText(FormActivity.this, "文件大小超过10M，请重新选择！", Toast.LENGTH_LONG).show();
                    	cursor.close();
                    }else{
                    	// A MINI_KIND frame is scaled to 40x40 as the preview.
                    	Bitmap bitmap = ImageUtil.getVideoThumbnail(videoPath,40, 40, MediaStore.Video.Thumbnails.MINI_KIND);
                        selectImg.setImageBitmap(bitmap);
                        selectTv.setHint("");
                        FieldBean fieldBean = (FieldBean) selectImg.getTag();
        				fieldBean.fieldValue = videoPath;
                        cursor.close();
                    }
                }
                
			}else if(requestCode == Constant.VIDEO_CAPTURE_REQUEST){
				// Same flow as CAMERA_REQUEST_CODE, but for video: the path comes from the tag and the thumbnail
				// from a video frame.
				String videoPath = (String) selectImg.getTag(R.id.from_image_select);
				// Same 10485760-byte size check as the camera branch.
				File file = new File(videoPath);
				if(file.length() > 10*1024*1024){
					Toast.makeText(FormActivity.this, "文件大小超过10M，请重新处理！", Toast.LENGTH_LONG).show();
				}else{
					Bitmap bitmap =ImageUtil.getVideoThumbnail(videoPath,40, 40, MediaStore.Video.Thumbnails.MINI_KIND);
					selectImg.setImageBitmap(bitmap);
					selectTv.setHint("");
					FieldBean fieldBean = (FieldBean) selectImg.getTag();
					fieldBean.fieldValue =  videoPath;
				}
			}
		}
	}
	
	/**
	 * The IToastManager methods are empty here, so toast calls made through this activity show
	 * nothing.
	 */
	@Override
	public void show(String message) {
		
	}

	@Override
	public void cancelToast() {
		
	}

	@Override
	public void show(int resourceId) {
		
	}
	
	@Override
	public Dialog createDialog() {
		// One dialog is created lazily and reused, then dismissed in onDestroy if still showing.
		if (mAlertDialog == null)
			mAlertDialog = new DdlDialog(this, R.style.dialog);
		return mAlertDialog;
	}
	
	@Override
	protected void onDestroy() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		if(rewardReceiver != null){//解除注册
			this.unregisterReceiver(rewardReceiver);
		}
		super.onDestroy();
	}
	
	/** 判断是否登陆且完善信息 */
	public boolean isLogined(){
		// Returns true only when logged in with registration finished. When not logged in, it
		// registers the reward receiver and opens LoginActivity.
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
		// Listens for "REWARD" and builds the receiver once, which onDestroy then unregisters.
		IntentFilter intentFilter = new IntentFilter("REWARD");
		if(rewardReceiver == null){
			rewardReceiver = new RewardReceiver();
		}
		registerReceiver(rewardReceiver,intentFilter);
	}
	
	class RewardReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context,Intent intent) {
			// Shows the reward points in a one-button dialog, formatting them in color as in
			// BaseActivity.
			final CustomDialog customDialog = new CustomDialog(FormActivity.this,CustomDialog.NOHEADER,CustomDialog.ONEBUTTON);
			String data = getResources().getString(R.string.main_reward_result);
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
	
	@Override
	public void onBackPressed() {
		// Closes with the slide-out animation. There is no toast here to cancel.
		back();
	}
	
	@Override
	public void jumpActivity(Class<? extends Activity> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.self);
	}
	
	@Override
	public void jumpActivity(Class<? extends Activity> clazz,int flag) {
		Intent intent = new Intent(this, clazz);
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
		// Goes straight to back(), so back and click closes behave the same.
		back();
	}
	
	public void back() {
		finish();
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
	}

}
