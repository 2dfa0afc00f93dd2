/*
 * Collects a book name and up to three photos of the book, then submits them as a request for
 * teaching material. Photos picked through the AddPicDialog return to onActivityResult as a
 * gallery URI or the camera temp file. reSizeImage downscales each one, and addImage and
 * saveBitmap show it in picFrame and write it to a numbered temp file. The title-bar button checks
 * the name and the photo count, then putload sends the name and files in one multipart post. A
 * JSON reply opens a success dialog that closes the screen.
 */
package com.tornevel.ddl.activity.learning;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.AddPicDialog;
import com.tornevel.ddl.dialog.CustomDialog;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for request teach materialize from teacher
 * 
 */
public class DDKeActivity extends BaseActivity implements Validator.ValidationListener {

	@ViewInject(R.id.phone)
	EditText bookName;
	
	
	ImageView rightImg;
	
	/**
	 * Mirrors picFrame's child count and is refreshed only in saveBitmap and putload; the submit
	 * handler refuses to send while it is 0.
	 */
	int count=0;
	
	public LinearLayout picFrame;

	ImageView getPicBtn;

	TextView title;

	TextView trackIntro;

	private Validator validator;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ddke_activity);

		// titletext
		title = (TextView) findViewById(R.id.titleTv);
		title.setText("点点课");

		trackIntro = (TextView) findViewById(R.id.trackIntro);
		
		picFrame = (LinearLayout) findViewById(R.id.picFrame);
		rightImg = (ImageView) findViewById(R.id.rightImg);
		rightImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only names count as empty here, though putload later sends the
				// untrimmed text.
				if(bookName.getText().toString().trim().equals("")){
				Toast toast=Toast.makeText(getApplicationContext(), "书本名不能为空！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
				}
				// saveBitmap sets count after each added photo, so the first photo makes it 1 and
				// lets submission through.
				if(count==0){
					Toast toast=Toast.makeText(getApplicationContext(), "请至少上传一张书籍的照片！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				putload();
			}

			
		});
		getPicBtn = (ImageView) findViewById(R.id.getPicBtn);
		getPicBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCamera();
			}

		});

		// bookName is filled by this injection; the click handlers read it only after onCreate has
		// returned.
		ViewUtils.inject(this);
		validator=new Validator(this);
		validator.setValidationListener(this);
	}
	
	
	
	  public static boolean isMobileNum(String mobiles) {
		  
		  // Accepts an eleven-digit mobile number made of 1, a digit from 3 to 9 and nine more
		  // digits, such as 13912345678, or a landline of 0 plus 2 or 3 digits, a dash and 7 or 8
		  // digits, such as 010-12345678.
		  Pattern p = Pattern.compile("(^1[3-9]{1}[0-9]{9}$)|(^0[0-9]{2,3}-[0-9]{7,8}$)");

		  Matcher m = p.matcher(mobiles);

		  System.out.println(m.matches() + "---");

		  return m.matches();
		 }
	

	public void putload() {

		ArrayList<Pair<String, ? extends Object>> paraMapList = new ArrayList<Pair<String, ? extends Object>>();
		
		String uid = SharedPreferenceHelper.getUID();
		paraMapList.add(new Pair<String, String>("uid", uid));
		
		paraMapList.add(new Pair<String, String>("vsn", Constant.vsn));
		paraMapList.add(new Pair<String, String>("ctype", "1"));
		paraMapList.add(new Pair<String, String>("book",bookName.getText().toString()));
		
		// count is read again from the frame so the attached files match the thumbnails on screen.
		count = picFrame.getChildCount();
		// saveBitmap stored each thumbnail in the file that matches its position, so n photos map
		// to TEMP_PHOTO1 through TEMP_PHOTOn, all under the same "files" key; any other count
		// attaches no file.
		switch(count){
		case 1:
			paraMapList.add(new Pair<String, File>("files", new File(Constant.TEMP_PHOTO1)));
			break;
		case 2:
			paraMapList.add(new Pair<String, File>("files", new File(Constant.TEMP_PHOTO1)));
			paraMapList.add(new Pair<String, File>("files", new File(Constant.TEMP_PHOTO2)));	
			break;
		case 3:
			paraMapList.add(new Pair<String, File>("files", new File(Constant.TEMP_PHOTO1)));
			paraMapList.add(new Pair<String, File>("files", new File(Constant.TEMP_PHOTO2)));	
			paraMapList.add(new Pair<String, File>("files", new File(Constant.TEMP_PHOTO3)));	
			break;
		}
		
		HttpHelper.httpPost(this, Constant.BaseLocation + "askForTeachMat",new DialogHttpCallBack(DDKeActivity.this) {

			@Override
			public void successCallBack(String result) {
				// 启用右侧按钮
				rightImg.setClickable(true);
				try {
					
					// The reply is parsed only to check that it is JSON; a parse failure prints
					// the trace and shows no dialog, so the user stays on this screen.
					new JSONObject(result);
					// 展示结果
					final CustomDialog customDialog = new CustomDialog(DDKeActivity.this, CustomDialog.HASHEADERWITHCOIN, CustomDialog.ONEBUTTON);
					String data=getResources().getString(R.string.ddke_success_tip);
					customDialog.setDialogContext(data);
					customDialog.addSureButton(getResources().getString(R.string.sure),new CustomDialog.OnMyClickListener() {
						@Override
						public void onClick(View view) {
							finish();
						}
					});
					customDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, paraMapList);

	}
	
	private AddPicDialog cameraDialog;

	private void doCamera() {
		if (cameraDialog == null) {
			cameraDialog = new AddPicDialog(this, R.style.dialog);
		}
		cameraDialog.show();

	}

	private void reSizeImage(String imagePath) {

		// 按屏幕高度计算采样率压缩图片

		DisplayMetrics dm = UIUtil.getScreenPhysicalSize(this);
		int resizeWidth = dm.widthPixels;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions, without allocating pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);

		int maxH;
		// An image no wider than the screen is measured against its own height, which gives a
		// sample size of 1 and no downscaling.
		if (options.outWidth > resizeWidth) {
			maxH = dm.heightPixels;
		} else {
			maxH = options.outHeight;
		}

		// Example: a wide image 3000 pixels tall on a 1920-pixel-tall screen gives 1, remainder
		// 1080, ratio 0.56, so the size becomes 2; a wide image 800 pixels tall gives 0 with ratio
		// 0.42, and the clamp below raises that to 1.
		int be = (int) ((float) options.outHeight / maxH);

		// 余数超过一半时采样率加一
		int ys = options.outHeight % maxH;
		float fe = (float) ys / maxH;

		if (fe >= 0.5) {
			be = be + 1;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;

		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// The thumbnail is added before saving because saveBitmap picks the target file from
		// picFrame's new child count.
		addImage(bitmap);
		saveBitmap(bitmap);

	}

	/**
	 * save bitmap to temp pic position.
	 * 
	 * @param bitmap
	 */
	private void saveBitmap(Bitmap bitmap) {

		File file = new File(Constant.TEMP_PHOTO);
		count = picFrame.getChildCount();
		// The new thumbnail is already in the frame, so the first photo goes to TEMP_PHOTO1 and
		// the third to TEMP_PHOTO3; any other count falls back to TEMP_PHOTO.
		switch(count){
		case 1:
			file = new File(Constant.TEMP_PHOTO1);
			break;
		case 2:
			file = new File(Constant.TEMP_PHOTO2);
			break;
		case 3:
			file = new File(Constant.TEMP_PHOTO3);
			break;
		
		}
		
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();

		try {
			if (!file.exists())
				file.createNewFile();

			FileOutputStream fOut = new FileOutputStream(file);
			// The file is written as JPEG at quality 100, so the upload keeps the downsampled
			// image with little further loss.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * add image to frameLayout
	 * 
	 * @param photo
	 */
	private void addImage(Bitmap photo) {
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(photo);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.track_pic_width),(int) getResources().getDimension(R.dimen.track_pic_height));
		
		picFrame.addView(imageView, layoutParams);

		// Hiding the add button at three thumbnails is what keeps the photos within the three
		// numbered temp files.
		if (picFrame.getChildCount() == 3)
			getPicBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == Constant.PHOTO_REQUEST_CODE) {
				String picStr = data.getDataString();
				if (!TextUtils.isEmpty(picStr) && picStr.contains("file://")) {
					String str = picStr.replaceFirst("file://", "");
					reSizeImage(str);
				} else {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor =  getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					boolean found = cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// A cursor with no row or no DATA column yields null, and the pick is then
					// ignored instead of decoded.
					String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					cursor.close();
					if (picturePath != null) {
						reSizeImage(picturePath);
					}
				}

			} else if (requestCode == Constant.CAMERA_REQUEST_CODE) {
				// The camera path reads the fixed temp file, which saveBitmap does not overwrite
				// while the count is 1 to 3.
				reSizeImage(Constant.TEMP_PHOTO);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	

	}

	public void preValidation() {
	}

	@Override
	public void onValidationSucceeded() {
		
	
		// A successful validation submits directly, without the name and photo checks that the
		// title-bar button makes.
		putload();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String message = failedRule.getFailureMessage();
		// A text field gets focus and an inline error; any other failed view gets a short toast.
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	public void onValidationCancelled() {
		
	}
 
}
