/*
 * Hosts three track tabs (publish, mine and all), each shown as a fragment in R.id.content, and
 * drives the publish form held by the current PublishTrackFramgent. Pictures come back through
 * onActivityResult from the gallery or the camera. reSizeImage downsamples each one, addImage
 * shows it in the fragment's picFrame, and saveBitmap writes it to a temp JPEG slot chosen by the
 * frame's child count. publishTrack checks the form fields in order and posts them, with the
 * filled slots, to the publishClue endpoint, then clears the form on success. The activity reads
 * and writes the fragment's public views directly, through the reference that getFragmentInstance
 * last stored.
 */
package com.tornevel.ddl.activity.track;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.fragment.track.AllTrackFragment;
import com.tornevel.ddl.fragment.track.MyTrackFragment;
import com.tornevel.ddl.fragment.track.PublishTrackFramgent;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivity extends BaseActivity {

	/**
	 * Assigned in init and reused by changeTab for each later tab transaction.
	 */
	private FragmentManager fragmentManager;

	@ViewInject(R.id.publishTrack)
	private ImageView publishTrackButton;
	@ViewInject(R.id.myTrack)
	private ImageView myTrackButton;
	@ViewInject(R.id.allTrack)
	private ImageView allTrackButton;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightImg)
	private ImageView rightImg;
	/**
	 * The publish fragment most recently created by getFragmentInstance; onActivityResult,
	 * addImage, saveBitmap and publishTrack all reach its views through this reference.
	 */
	private PublishTrackFramgent publishTrackFramgent;

	/**
	 * Index of the last chosen tab (0 publish, 1 mine, 2 all); changeTab compares it to pick the
	 * slide direction when the mine tab opens.
	 */
	private int lastIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		// Injection must follow setContentView so the @ViewInject fields find their views, and
		// must come before init, which uses them.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		initTitle();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The publish tab is shown first, which matches the starting lastIndex of 0.
		Fragment fragment = getFragmentInstance(R.id.publishTrack);
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}

	/**
	 * Takes the clicked tab view and switches to the tab with that view's id.
	 */
	public void tabCheck(View v) {
		changeTab(v.getId());
	}

	private void changeTab(int checkedId) {
		// The mine tab needs a logged-in user; when isLogined is false nothing changes, not even
		// the icons.
		if (checkedId == R.id.myTrack && !isLogined()) {
			return;
		} else {
			// All three icons go back to their off state first, so the switch below only has to
			// turn on the chosen one.
			publishTrackButton.setImageDrawable(getResources().getDrawable(
					R.drawable.publish_track));
			myTrackButton.setImageDrawable(getResources().getDrawable(
					R.drawable.my_track));
			allTrackButton.setImageDrawable(getResources().getDrawable(
					R.drawable.all_track));
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			switch (checkedId) {
			case R.id.publishTrack:
				publishTrackButton.setImageDrawable(getResources().getDrawable(
						R.drawable.publish_track_on));
				transaction.setCustomAnimations(
						R.anim.baby_slide_in_left, R.anim.baby_slide_out_right);
				lastIndex = 0;
				// Only the publish tab shows the right title image, which submits the form.
				rightImg.setVisibility(View.VISIBLE);
				LogUtils.commonlogs(this, "ddl12lxs-fb");
				break;
			case R.id.myTrack:
				myTrackButton.setImageDrawable(getResources().getDrawable(
						R.drawable.my_track_on));
				// The slide direction follows tab order: coming from all (index 2) the page enters
				// from the left, while coming from publish or mine it enters from the right.
				if (lastIndex > 1) {
					transaction.setCustomAnimations(R.anim.baby_slide_in_left,
							R.anim.baby_slide_out_right);
				} else {
					transaction.setCustomAnimations(R.anim.baby_slide_in_right,
							R.anim.baby_slide_out_left);
				}
				lastIndex = 1;
				rightImg.setVisibility(View.GONE);
				Utils.hideSoft(this);
				LogUtils.commonlogs(this, "ddl12lxs-wd");
				break;
			case R.id.allTrack:
				allTrackButton.setImageDrawable(getResources().getDrawable(
						R.drawable.all_track_on));
				transaction.setCustomAnimations(R.anim.baby_slide_in_right,
						R.anim.baby_slide_out_left);
				lastIndex = 2;
				rightImg.setVisibility(View.GONE);
				Utils.hideSoft(this);
				LogUtils.commonlogs(this, "ddl12lxs-sy");
				break;

			default:
				break;
			}

			// A new fragment is built on every switch, so returning to publish also replaces
			// publishTrackFramgent with a fresh instance.
			Fragment fragment = getFragmentInstance(checkedId);
			transaction.replace(R.id.content, fragment);
			transaction.commit();
		}
	}

	private void initTitle() {
		titleTv.setText(getResources().getString(R.string.main_track));
		UIUtil.customFont(titleTv);
		// The right title image acts as the submit button for the publish form.
		rightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishTrack();
				LogUtils.commonlogs(TrackActivity.this, "ddl12lxs-fb");
			}
		});
	}

	@Override
	public void back() {
		finish();
		overridePendingTransition(R.anim.self, R.anim.slide_out_right);
		LogUtils.commonlogs(this, "ddl12lxs-ht");
	}

	/**
	 * Returns a new fragment for a tab id, or null for any other id; the publish case also stores
	 * its instance for the other methods.
	 */
	public Fragment getFragmentInstance(int index) {
		Fragment fragment = null;
		switch (index) {

		case R.id.publishTrack:
			publishTrackFramgent = new PublishTrackFramgent();
			fragment = publishTrackFramgent;
			break;

		case R.id.myTrack:
			fragment = new MyTrackFragment();
			break;

		case R.id.allTrack:
			fragment = new AllTrackFragment();
			break;
		default:
			break;
		}

		return fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK adds a picture; a result code of 102 instead carries a picked date into
		// the publish form's time field.
		if (resultCode == RESULT_OK) {

			if (requestCode == Constant.PHOTO_REQUEST_CODE) {
				String picStr = data.getDataString();
				if (!TextUtils.isEmpty(picStr) && picStr.contains("file://")) {
					String str = picStr.replaceFirst("file://", "");
					reSizeImage(str);
				} else {
					// Any other URI is resolved through the MediaStore DATA column; a missing row
					// or column gives a null path.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					boolean found = cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					cursor.close();
					reSizeImage(picturePath);
				}
			} else if (requestCode == Constant.CAMERA_REQUEST_CODE) {
				// 调用照相机相关
				reSizeImage(Constant.TEMP_PHOTO);
			}
		} else if (resultCode == 102) {
			String selectDate = data.getStringExtra("selectDate");
			// The date lands in the time field of the current publish fragment.
			publishTrackFramgent.time.setText(selectDate);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Appends a thumbnail at the track_pic dimensions to picFrame; when the frame reaches three
	 * images the add-picture button is hidden, which caps a post at three pictures.
	 */
	private void addImage(Bitmap photo) {
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(photo);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.track_pic_width),
					(int) getResources().getDimension(R.dimen.track_pic_height));
		
		publishTrackFramgent.picFrame.addView(imageView,layoutParams);
		int count = publishTrackFramgent.picFrame.getChildCount();
		if(count == 3){
			publishTrackFramgent.getPicBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires login, then checks name, school, time, activity and description in that order,
	 * stopping at the first empty one with a prompt.
	 */
	private void publishTrack() {

		if (!isLogined()) {
			return;
		}

		String name = publishTrackFramgent.name.getText().toString();
		String school = publishTrackFramgent.school.getText().toString();
		String time = publishTrackFramgent.time.getText().toString();
		String activity = publishTrackFramgent.activity.getText().toString();
		String activityFeature = publishTrackFramgent.activityFeature.getText()
				.toString();
		// The number of thumbnails in picFrame decides how many temp photo files are attached
		// below.
		int count = publishTrackFramgent.picFrame.getChildCount();
		if (TextUtils.isEmpty(name)) {
			show("请输入名字");
			return;
		}

		if (TextUtils.isEmpty(school)) {
			show("请输入学校名称");
			return;
		}

		if (TextUtils.isEmpty(time)) {
			show("请选择时间");
			return;
		}

		if (TextUtils.isEmpty(activity)) {
			show("请输入活动名称");
			return;
		}

		if (TextUtils.isEmpty(activityFeature)) {
			show("请输入活动内容");
			return;
		}

		// At least one picture is required; with none, a prompt is shown and nothing is sent.
		if (count == 0) {
			show(R.string.track_unphoto);
		} else {
			// Blocks repeat submits until the post answers or fails.
			rightImg.setClickable(false);
			// Fields go as an ordered list of key/value pairs, so the files key can repeat, once
			// per picture.
			ArrayList<Pair<String, ? extends Object>> paraMapList = new ArrayList<Pair<String, ? extends Object>>();
			String uid = SharedPreferenceHelper.getUID();
			paraMapList.add(new Pair<String, Object>("uid", uid));
			paraMapList.add(new Pair<String, Object>("vsn", Constant.vsn));
			paraMapList.add(new Pair<String, Object>("ctype", "1"));
			paraMapList.add(new Pair<String, Object>("location",
					publishTrackFramgent.track.location));
			paraMapList.add(new Pair<String, Object>("username", name));
			paraMapList.add(new Pair<String, Object>("school", school));
			paraMapList.add(new Pair<String, Object>("monthDay", time));
			paraMapList.add(new Pair<String, Object>("activityName", activity));
			paraMapList.add(new Pair<String, Object>("desc",
					activityFeature));
			// Slots are filled in order, so a count of 2 sends TEMP_PHOTO1 and TEMP_PHOTO2, and a
			// count of 3 adds TEMP_PHOTO3.
			switch (count) {
			case 1:
				paraMapList.add(new Pair<String, Object>("files", new File(
						Constant.TEMP_PHOTO1)));
				break;
			case 2:
				paraMapList.add(new Pair<String, Object>("files", new File(
						Constant.TEMP_PHOTO1)));
				paraMapList.add(new Pair<String, Object>("files", new File(
						Constant.TEMP_PHOTO2)));
				break;
			case 3:
				paraMapList.add(new Pair<String, Object>("files", new File(
						Constant.TEMP_PHOTO1)));
				paraMapList.add(new Pair<String, Object>("files", new File(
						Constant.TEMP_PHOTO2)));
				paraMapList.add(new Pair<String, Object>("files", new File(
						Constant.TEMP_PHOTO3)));
				break;
			default:
				break;
			}
			HttpHelper.httpPost(this, Constant.BaseLocation + "publishClue",
					new DialogHttpCallBack(this) {

						@Override
						public void successCallBack(String result) {
							// The button is re-enabled before parsing, so a reply that is not JSON
							// still unlocks it.
							rightImg.setClickable(true);
							try {
								JSONObject obj = new JSONObject(result);
								final CustomDialog customDialog=new CustomDialog(TrackActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
								String data=TrackActivity.this.getResources().getString(R.string.track_publish_success_tip);
								// The success string's format slot gets currentPt from the reply,
								// wrapped in a colored font tag; if the key is absent, optString
								// gives empty text.
								data=String.format(data,
										"<font color='#ff77e5'>"
										+ obj.optString("currentPt")
										+ "</font>");
								customDialog.setDialogContext(data);
								customDialog.addSureButton(TrackActivity.this.getResources().getString(R.string.sure),
										new CustomDialog.OnMyClickListener() {
									
									@Override
									public void onClick(View view) {
										customDialog.cancel();
									}
								});
								customDialog.show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The form and pictures are cleared even when the reply failed to
							// parse, and the add-picture button returns for a new set of three.
							publishTrackFramgent.name.setText("");
							publishTrackFramgent.school.setText("");
							publishTrackFramgent.time.setText("");
							publishTrackFramgent.activity.setText("");
							publishTrackFramgent.activityFeature.setText("");
							publishTrackFramgent.picFrame.removeAllViews();
							publishTrackFramgent.getPicBtn.setVisibility(View.VISIBLE);
						}

						@Override
						public void requestFailure(String result) {
							// Both failure paths restore the submit button, and only
							// requestFailure also runs the base handling.
							super.requestFailure(result);
							rightImg.setClickable(true);
						}

						@Override
						public void requestOffLine() {
							rightImg.setClickable(true);
						}
					}, paraMapList);
		}
	}

	/**
	 * 重新设置图片大小
	 * 
	 * @param imagePath
	 */
	private void reSizeImage(String imagePath) {
		// Reads the image size first, then decodes it again with a sample factor taken from the
		// height ratio, and hands the result to addImage and saveBitmap.
		DisplayMetrics dm = UIUtil.getScreenPhysicalSize(this);
		int maxH = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// A path that gives no picture adds nothing.
		if (options.outHeight <= 0) {
			return;
		}
		// Only images wider than the screen are scaled, toward the screen height; otherwise maxH
		// equals the image height and the factor comes out as 1.
		if (options.outWidth > dm.widthPixels) {
			maxH = dm.heightPixels;
		} else {
			maxH = options.outHeight;
		}

		// Height ratio rounded to the nearest whole number: outHeight 3000 and maxH 1280 give be 2
		// with remainder 440 and fe 0.34, so be stays 2; outHeight 2600 and maxH 1000 give be 2
		// and fe 0.6, so be becomes 3.
		int be = (int) ((float) options.outHeight / maxH);
		int ys = options.outHeight % maxH;
		float fe = ys / (float) maxH;
		if (fe >= 0.5) {
			be = be + 1;
		}
		// A wide image shorter than half the screen height gives 0, which is raised to 1, meaning
		// full size.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return;
		}
		// addImage runs first so that saveBitmap sees the new child count and picks the matching
		// slot; the first picture goes to TEMP_PHOTO1.
		addImage(bitmap);
		saveBitmap(bitmap);
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to the slot that matches picFrame's child count (1
	 * to 3), or to TEMP_PHOTO for any other count; publishTrack later reads the same slots.
	 */
	private void saveBitmap(Bitmap bitmap) {
		int count = publishTrackFramgent.picFrame.getChildCount();
		File file = new File(Constant.TEMP_PHOTO);
		switch (count) {
		case 1:
			 file = new File(Constant.TEMP_PHOTO1);
			break;
		case 2:
			 file = new File(Constant.TEMP_PHOTO2);
			break;
		case 3:
			 file = new File(Constant.TEMP_PHOTO3);
			break;
		default:
			break;
		}
		// Missing parent directories are created so that the file and stream can be opened.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		// Write errors are only printed; the thumbnail stays in picFrame either way.
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
