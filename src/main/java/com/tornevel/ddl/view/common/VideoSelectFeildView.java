/*
 * A video field of the form that shows the field description beside an image view. Tapping it
 * offers either recording a video with the camera or picking one from the gallery. The choice
 * starts an activity for result on the FormActivity, with a request code of its own for each path.
 * Before the dialog opens, this view's image and text views are placed in the activity's public
 * fields. For required fields, a Validator rule passes only when the FieldBean's fieldValue is
 * non-empty, and no code here sets that value.
 */
package com.tornevel.ddl.view.common;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.FormActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.SelectDialog;
import com.tornevel.ddl.model.FieldBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

import java.io.File;

public class VideoSelectFeildView extends RelativeLayout {
	@ViewInject(R.id.fromImg)
	private ImageView fromImg;
	@ViewInject(R.id.desTv)
	private TextView desTv;
	private FormActivity activity;
	private String strCameraFilePath;

	public VideoSelectFeildView(FormActivity activity,LayoutInflater mInflater,
			final FieldBean fieldBean, Validator validator) {
		super(activity);
		this.activity = activity;
		View view = mInflater.inflate(R.layout.from_video_select, this);
		ViewUtils.inject(this, view);
		setData(fieldBean, validator);
	}

	private void setData(final FieldBean fieldBean, Validator validator) {
		String strEdit = null;
		if (fieldBean.isRequired) {
			strEdit = fieldBean.fieldDesc + "（必填）";
		} else {
			strEdit = fieldBean.fieldDesc;
		}
		desTv.setHint(strEdit);
		// The plain tag holds the FieldBean, and the from_image_select key holds the recording
		// path, the same key the picture field uses for its path.
		fromImg.setTag(fieldBean);
		// The recording target is named after the field; for example, fieldName "intro" gives
		// BaseImagesDir + "intro.3gp".
		strCameraFilePath = Constant.BaseImagesDir+fieldBean.fieldName+".3gp";
		fromImg.setTag(R.id.from_image_select, strCameraFilePath);
		if (fieldBean.isRequired) {
			validator.put(fromImg, new Rule<View>("请选择" + fieldBean.fieldDesc) {
				@Override
				public boolean isValid(View view) {
					// The rule fails when fieldValue is null or "" and passes otherwise.
					if (TextUtils.isEmpty(fieldBean.fieldValue)) {
						return false;
					} else {
						return true;
					}
				}
			});
		}
	}

	@OnClick(R.id.fromImg)
	public void doCamera(View view) {
        // Every picture and video view writes to these same activity fields, so after a tap they
        // point at this field's views.
        activity.selectImg = fromImg;
        activity.selectTv = desTv;
        
		String[] method = getResources().getStringArray( R.array.getVideoMethodList );
		final SelectDialog selectDialog = new SelectDialog( activity , SelectDialog.NORADIO , method );
		selectDialog.setSelectTitle( activity.getString( R.string.getVideo ) );
		selectDialog.setSelectListener( new SelectDialog.OnSelectListener() {
			@Override
			public void onSelect(int select) {
				// Choice 0 records with the camera into strCameraFilePath, and choice 1 picks an
				// existing video from the gallery.
				if( select == 0 ){
					//调用相机录制报名视频
					Intent mIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
					mIntent.putExtra( "output" , Uri.fromFile( new File( strCameraFilePath ) ) );
					mIntent.putExtra( "android.intent.extra.videoQuality", 0.5);
					// The standard duration-limit extra is given in seconds, so recording is
					// capped at 70 seconds.
					mIntent.putExtra( "android.intent.extra.durationLimit", 70 );
					activity.startActivityForResult(mIntent, Constant.VIDEO_CAPTURE_REQUEST);
				}else if( select == 1 ){
					Intent intent = new Intent(
							"android.intent.action.PICK",
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(intent, Constant.VIDEO_REQUEST_CODE);
				}
				// The dialog closes after any selection, even an index that started no activity.
				selectDialog.dismiss();
			}
		});
		selectDialog.show();

	}


}
