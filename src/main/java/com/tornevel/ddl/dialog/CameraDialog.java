/*
 * A bottom-anchored chooser between camera capture and gallery pick, with the same flow as
 * AddPicDialog except that it never deletes TEMP_PHOTO, so a file there may be left from an
 * earlier capture. Each button dismisses the dialog first, then the host Activity receives the
 * outcome in onActivityResult under CAMERA_REQUEST_CODE or PHOTO_REQUEST_CODE.
 */
package com.tornevel.ddl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.tornevel.ddl.R;
import com.tornevel.ddl.constant.Constant;

import java.io.File;

public class CameraDialog extends Dialog {
	private Button camera_btn;
	private Button photo_btn;
	private Button cancel_btn;
	private Activity activity;
	public static String picturePath;

	public CameraDialog(Context context, int theme) {
		super(context, theme);
		// Requires an Activity as context, because the launched apps report back through its
		// onActivityResult.
		activity = (Activity) context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_camera, null);
		camera_btn = (Button) view.findViewById(R.id.takeCamera_btn);
		camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The captured image lands in the TEMP_PHOTO file, so the result handler should
				// read that path, not the result Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Constant.TEMP_PHOTO)));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				// request code for a camera capture
				activity.startActivityForResult(intent, Constant.CAMERA_REQUEST_CODE);
			}
		});

		photo_btn = (Button) view.findViewById(R.id.takePhoto_btn);
		photo_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				// ACTION_PICK on the external image collection returns the chosen image's content
				// URI in the result Intent's data.
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// request code for a pick from the photo album
				activity.startActivityForResult(intent, Constant.PHOTO_REQUEST_CODE);
			}
		});

		cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// Anchored to the bottom edge at full screen width, height sized to the buttons.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(view);
	}

}
