/*
 * Shows the signed-in user's profile page: a header with nickname, level, points, four counters
 * and the avatar, above a fixed menu list. On every resume getUserInfo fetches the profile, stores
 * it in user, fills the header and sends a "MessageCount" broadcast. The activity's own
 * MessageReceiver, registered in onCreate and removed in onDestroy, catches that broadcast and
 * passes the unread count to the adapter. Picture results come back in onActivityResult, which
 * sends camera or gallery images to a 200 dp crop, resizes and saves the crop, then asks before
 * uploadAvatar posts the profile fields together with the file.
 */
package com.tornevel.ddl.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.LoginOutActivity;
import com.tornevel.ddl.activity.learning.LearningTimeActivity;
import com.tornevel.ddl.activity.other.FeedbackActivity;
import com.tornevel.ddl.adapter.home.HomeAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CameraDialog;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.http.NOToastHttpCallBack;
import com.tornevel.ddl.json.HomeJson;
import com.tornevel.ddl.model.PersonalItem;
import com.tornevel.ddl.model.SetUserInfoResultBean;
import com.tornevel.ddl.model.UserBean;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.tornevel.ddl.view.common.AvatarDrawableFactory;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页的界面
 */
public class HomeActivity extends LoginOutActivity {
	
	@ViewInject(R.id.backBtn)
	private ImageView backBtn;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.headImage)
	private ImageView headImage;
	@ViewInject(R.id.nickName)
	private TextView nickName;
	@ViewInject(R.id.level)
	private TextView level;
	@ViewInject(R.id.point)
	private TextView point;
	@ViewInject(R.id.voteNum)
	private TextView voteNum;
	@ViewInject(R.id.photoNum)
	private TextView photoNum;
	@ViewInject(R.id.applyNum)
	private TextView applyNum;
	@ViewInject(R.id.trackNum)
	private TextView trackNum;
	@ViewInject(R.id.voteFrame)
	private RelativeLayout voteFrame;
	@ViewInject(R.id.photoFrame)
	private RelativeLayout photoFrame;
	@ViewInject(R.id.applyFrame)
	private RelativeLayout applyFrame;
	@ViewInject(R.id.trackFrame)
	private RelativeLayout trackFrame;
	@ViewInject(R.id.personalFrame)
	private RelativeLayout personalFrame;
	
	private HomeAdapter homeAdapter;
	/**
	 * Stays null until the first successful getUserInfo; the profile and avatar taps check it, and
	 * uploadAvatar reads its fields directly.
	 */
	private UserBean user;
	private BitmapUtils bitmapUtils;//图片加载
	private AvatarDrawableFactory avatarDrawableFactory;
	private CameraDialog cameraDialog;
	/**
	 * Static and shared, used only as the fully transparent first layer of the avatar fade-in.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);

	/**
	 * Created with the activity; it must be registered once in onCreate and unregistered once in
	 * onDestroy.
	 */
	private MessageReceiver receiver = new MessageReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home);
		ViewUtils.inject(this);
		// getUserInfo sends this same action, so the activity notifies itself. The receiver runs
		// on the main thread, so it cannot fire before onCreate has created homeAdapter.
		IntentFilter filter = new IntentFilter("MessageCount");
		registerReceiver(receiver, filter);
		bitmapUtils = new BitmapUtils(this);
		// Three loader threads, with memory and disk caching, so the avatar reloaded on each
		// resume can come from cache.
		bitmapUtils.configThreadPoolSize(3); 
		bitmapUtils.configDiskCacheEnabled(true); 
		bitmapUtils.configMemoryCacheEnabled(true); 
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from any screen opened here reloads the profile and
		// the counters.
		getUserInfo();
	}

	/**
	 * 初始化化界面
	 */
	private void initView() {
		avatarDrawableFactory = new AvatarDrawableFactory(getResources());
		UIUtil.customFont(nickName);
		UIUtil.customFont(level);
		UIUtil.customFont(point);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		personalFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until a profile has loaded, because the UserBean itself is passed as the
				// extra.
				if(!Utils.isEmpty(user)){
					Intent intent = new Intent(HomeActivity.this, PersonalActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					HomeActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.self);
					//日志上传
					Utils.upCommonlogs(HomeActivity.this, "17", "0", "", "", "");
				}
			}
		});
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upload sends the profile with the picture, so it waits for the profile too.
				if(!Utils.isEmpty(user)){
					doCamera();
				}
			}
		});
		voteFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(HomeVoteActivity.class);
			}
		});
		photoFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(HomePhotoActivity.class);
			}
		});
		applyFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(HomeApplyActivity.class);
			}
		});
		trackFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(HomeTrackActivity.class);
			}
		});
		// The menu is built last, after all header listeners are attached.
		initMenu();
	}
	
	/**
	 * ListView的初始化
	 */
	private void initMenu(){
		// Eight rows in fixed order; each item gives the adapter a title, an icon and the activity
		// class to open. The list is not rebuilt later: only the adapter's userBean and
		// unreadCount fields change.
		ArrayList<PersonalItem> personalItemList = new ArrayList<PersonalItem>();
		
		//我的家庭
		PersonalItem familyItem = new PersonalItem();
		familyItem.title = getResources().getString(R.string.home_family);
		familyItem.picRes = R.drawable.family_icon;
		familyItem.className = FamilyActivity.class;
		personalItemList.add(familyItem);
		
		//我的益豆
		PersonalItem pointItem = new PersonalItem();
		pointItem.title = getResources().getString(R.string.home_point);
		pointItem.picRes = R.drawable.my_points_icon;
		pointItem.className = PointActivity.class;
		personalItemList.add(pointItem);
		
		//我的学习
		PersonalItem learningItem = new PersonalItem();
		learningItem.title = getResources().getString(R.string.home_learning);
		learningItem.picRes = R.drawable.study;
		learningItem.className = LearningTimeActivity.class;
		personalItemList.add(learningItem);
		
		//我的消息
		PersonalItem messageItem = new PersonalItem();
		messageItem.title = getResources().getString(R.string.home_message);
		messageItem.picRes = R.drawable.msg_icon;
		messageItem.className = MessageListActivity.class;
		personalItemList.add(messageItem);
		
		//我的订单
		PersonalItem orderItem = new PersonalItem();
		orderItem.title = getResources().getString(R.string.home_myorder);
		orderItem.picRes = R.drawable.my_order_icon;
		orderItem.className = OrderListActivity.class;
		personalItemList.add(orderItem);
		
		//我的收货地址
		PersonalItem addressItem = new PersonalItem();
		addressItem.title = getResources().getString(R.string.home_receive_place);
		addressItem.picRes = R.drawable.my_address_icon;
		addressItem.className = AddressActivity.class;
		personalItemList.add(addressItem);
		
		//意见反馈
		PersonalItem feedbackItem = new PersonalItem();
		feedbackItem.title = getResources().getString(R.string.main_feedback);
		feedbackItem.picRes = R.drawable.opinion;
		feedbackItem.className = FeedbackActivity.class;
		personalItemList.add(feedbackItem);
		
		//设置
		PersonalItem settingItem = new PersonalItem();
		settingItem.title = getResources().getString(R.string.home_setting);
		settingItem.picRes = R.drawable.setting_icon;
		settingItem.className = SettingActivity.class;
		personalItemList.add(settingItem);
		
		homeAdapter = new HomeAdapter(this, personalItemList);
		listView.setAdapter(homeAdapter);
	}
	
	/**
	 * 显示拍照对话框
	 */
	private void doCamera() {
		// Built on the first avatar tap and reused afterwards.
		if(cameraDialog == null){
			cameraDialog = new CameraDialog(HomeActivity.this, R.style.dialog);
		}
		cameraDialog.show();
	}
	
	/**
	 * 上传头像提示框
	 */
	protected void confirmAvatarUpload() {
		// Sure starts the upload and then closes the dialog; Cancel only closes it, leaving the
		// saved picture unsent.
		final CustomDialog customDialog = new CustomDialog(this, CustomDialog.NOHEADER, CustomDialog.TWOBUTTON);
		String data = getResources().getString(R.string.home_sure_modify_header_tip);
		customDialog.setDialogContext(data);
		customDialog.addSureButton(getResources().getString(R.string.sure), new CustomDialog.OnMyClickListener() {
			@Override
			public void onClick(View view) {
				uploadAvatar();
				customDialog.cancel();
			}
		});
		customDialog.addCancelButton(getResources().getString(R.string.cancel), new CustomDialog.OnMyClickListener() {
			@Override
			public void onClick(View view) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}
	
	/**
	 * 上传头像
	 */
	private void uploadAvatar() {
		// The request resends the whole profile (nickname, role as "part", province, city, area,
		// phone) next to the picture, so user must be non-null here.
		String uid = SharedPreferenceHelper.getUID();
		List<Pair<String, ? extends Object>> list = new ArrayList<Pair<String, ? extends Object>>();
		list.add(Pair.create("uid", uid));
		list.add(Pair.create("vsn", Constant.vsn));
		list.add(Pair.create("ctype", "1"));
		list.add(Pair.create("mode", "2"));
		list.add(Pair.create("nickname", user.nickName));
		// The role is concatenated with an empty string to make it a String value.
		list.add(Pair.create("part", user.role + ""));
		list.add(Pair.create("city", user.city));
		list.add(Pair.create("area", user.area));
		list.add(Pair.create("province", user.province));
		list.add(Pair.create("phone", user.phone));
		// The picture is read from the Constant.TEMP_PHOTO path, sent as a multipart file through
		// httpPost, unlike the volleyPost used for getUserInfo.
		list.add(Pair.create("file", new File(Constant.TEMP_PHOTO))); 
		HttpHelper.httpPost(this, Constant.BaseLocation + "setUserInfo", new NOToastHttpCallBack() {
			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				SetUserInfoResultBean reply = gson.fromJson(result, SetUserInfoResultBean.class);
				// A null or unsuccessful reply changes nothing, and this callback type shows no
				// toast.
				if(reply != null){
					if(reply.success){
						// When the server reports a finished task, a coin dialog shows
						// finishTaskMsg; otherwise a short submit_success message appears.
						if(reply.success && reply.finishTaskFlag){
							final CustomDialog customDialog = new CustomDialog(HomeActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON); 
							customDialog.setDialogContext(reply.finishTaskMsg);
							customDialog.addSureButton(getResources().getString(R.string.sure), new CustomDialog.OnMyClickListener() {
								@Override
								public void onClick(View view) {
									customDialog.cancel();
								}
							});
							customDialog.show();
						}else{
							show(R.string.submit_success);
						}
						// The avatar is redrawn from the local file instead of being fetched
						// again. If decoding fails, the old avatar stays, and no fade is used
						// here.
						Bitmap bitmap = BitmapFactory.decodeFile(new File(Constant.TEMP_PHOTO).getPath());
						if(bitmap != null){
							Drawable borderedRoundedAvatarDrawable = avatarDrawableFactory.getBorderedRoundedAvatarDrawable(bitmap);
							headImage.setImageDrawable(borderedRoundedAvatarDrawable);
						}
					}
				}
			}
		}, list);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled step at any stage, including the crop, leaves the current avatar unchanged.
		if (resultCode != RESULT_OK){
			return;
		}
		// Every source image goes to cropping at 200 dp square. The crop comes back under request
		// code CROP_REQUEST_CODE, handled below. For CAMERA_REQUEST_CODE the picture is read from
		// Constant.TEMP_PHOTO, not from data.
		if (requestCode == Constant.CAMERA_REQUEST_CODE){
			Uri uri = Uri.fromFile(new File(Constant.TEMP_PHOTO));
			ImageUtil.cropImage(this, uri, UIUtil.Dp2Px(this, 200.0F), UIUtil.Dp2Px(this, 200.0F), Constant.CROP_REQUEST_CODE);
		}else if (requestCode == Constant.PHOTO_REQUEST_CODE){
			String  picStr = data.getDataString();
			if(!TextUtils.isEmpty(picStr) && picStr.contains("file://")){
				String imageStr = picStr.replaceFirst("file://", "");
				Uri uri = Uri.fromFile(new File(imageStr));
				ImageUtil.cropImage(this, uri, UIUtil.Dp2Px(this, 200.0F), UIUtil.Dp2Px(this, 200.0F), Constant.CROP_REQUEST_CODE);
			}else{
				Uri uri = data.getData();
				ImageUtil.cropImage(this, uri, UIUtil.Dp2Px(this, 200.0F), UIUtil.Dp2Px(this, 200.0F), Constant.CROP_REQUEST_CODE);
			}
		}else if (requestCode == Constant.CROP_REQUEST_CODE){
			// The crop result is first read as a file at the returned Uri's path; only when that
			// yields no bitmap is the "data" extra used.
			Bitmap photo = null; 
			Uri photoUri = data.getData(); 
			if(photoUri != null){
				photo = BitmapFactory.decodeFile(photoUri.getPath()); 
			}
			if (photo == null) { 
				Bundle extra = data.getExtras(); 
				if (extra != null && extra.get("data") != null) { 
					photo = (Bitmap)extra.get("data"); 
					ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream); 
				}
			} 
			// Neither source gave a bitmap, so nothing is saved or asked.
			if (photo == null) {
				return;
			}
			// Resized and saved before the confirm dialog opens; a picture that can't be saved asks nothing.
			Bitmap bitmap = ImageUtil.reSizeImage(photo);
			try {
				ImageUtil.saveBitmap(bitmap, this);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			confirmAvatarUpload();
		}
	}
	
	/**
	 * 获得用户信息
	 */
	private void getUserInfo(){
		// Sends only uid, vsn and ctype "1"; the reply is parsed by HomeJson, which returns null
		// on error and sets errorMsg.
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		String url = Constant.BaseLocation + "getUserInfo";
		HttpHelper.volleyPost(this, url ,new NOToastHttpCallBack() {
			@Override
			public void successCallBack(String result) {
				HomeJson homeJson = new HomeJson();
				UserBean userBean = homeJson.jsonUserInfo(result);
				if(userBean != null){
					// The profile is shared with the adapter as well, then the header is redrawn
					// from it.
					user = userBean;
					homeAdapter.userBean = (user);
					initUserInfo();
					// The unread count travels by broadcast; MessageReceiver then sets it on the
					// adapter and refreshes the rows.
					Intent intent = new Intent();
					intent.putExtra("num", userBean.unreadMessageCount);
					intent.setAction("MessageCount"); 
					sendBroadcast(intent);
				}else{
					show(homeJson.errorMsg);
				}
			}

			@Override
			public void requestFailure(String result) {
				// A network failure only shows the registerFailure text; user and the header keep
				// their previous values.
				show(R.string.registerFailure);
			}
		}, params);
	}

	/**
	 * 初始化用户信息
	 */
	protected void initUserInfo() {
		Resources res = getResources();
		// Falls back to username when nickName is null or empty, e.g. nickName "" and username
		// "abc" shows "abc".
		String nickname = (user.nickName != null && !"".equals(user.nickName))?user.nickName:user.username;
		// The label text is followed by the value in a black font tag, rendered through
		// Html.fromHtml.
		nickName.setText(Html.fromHtml(res.getString(R.string.home_nick_name_label) + "<font color='#000000'>" + nickname + "</font>"));
		level.setText(Html.fromHtml(res.getString(R.string.home_level_label) + "<font color='#000000'>" + user.level + "</font>"));
		point.setText(Html.fromHtml(res.getString(R.string.home_point_label) + "<font color='#000000'>" + user.pointValue + "</font>"));
		voteNum.setText(user.voteNum + "");
		photoNum.setText(user.photoNum + "");
		applyNum.setText(user.applyNum + "");
		trackNum.setText(user.trackNum + "");
		// The avatar URL goes through the caching BitmapUtils, and CustomBitmapLoadCallBack draws
		// the result.
		bitmapUtils.display(headImage , user.headIcon, new CustomBitmapLoadCallBack());
	}
	
	/**
	 * 自定义图片下载回调类
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		/**
		 * Replaces plain display: each loaded bitmap goes to executeBitmap for rounded, bordered,
		 * faded-in drawing.
		 */
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			executeBitmap(container, bitmap);
		}
		
        /**
         * The total and current byte counts are not used.
         */
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}
	}
	
	/**
	 * Wraps the bitmap in the factory's bordered rounded drawable, then fades from the transparent
	 * layer to it over 500 ms.
	 */
	private void executeBitmap(ImageView imageView, Bitmap bitmap) {
		Drawable borderedRoundedAvatarDrawable = avatarDrawableFactory.getBorderedRoundedAvatarDrawable(bitmap);
		TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE, borderedRoundedAvatarDrawable});
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the receiver must be removed before the
		// activity is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * 广播接收器
	 */
	public class MessageReceiver extends BroadcastReceiver{
		/**
		 * Takes the "num" extra as the unread count, 0 when it is missing, and redraws the menu
		 * rows.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			homeAdapter.unreadCount = intent.getIntExtra("num", 0);
			homeAdapter.notifyDataSetChanged();
		}
	}
}
