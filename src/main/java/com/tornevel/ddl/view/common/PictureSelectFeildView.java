/*
 * A picture field of the form that shows the field description beside an image view. Tapping the
 * image offers either taking a photo or picking one from the gallery, and the choice starts an
 * activity for result on the FormActivity. Before the dialog opens, this view's image and text
 * views are handed to the activity's public fields. For required fields, a Validator rule checks
 * the FieldBean's fieldValue, which nothing in this class writes.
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

public class PictureSelectFeildView extends RelativeLayout {
	@ViewInject(R.id.fromImg)
	private ImageView fromImg;
	@ViewInject(R.id.desTv)
	private TextView desTv;
	private FormActivity activity;
	private String strCameraFilePath;

	public PictureSelectFeildView(FormActivity activity,LayoutInflater mInflater, FieldBean fieldBean,
			Validator validator) {
		super(activity);
		this.activity = activity;
		View view = mInflater.inflate(R.layout.from_image_select, this);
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
		// The image view carries two tags: the FieldBean as its plain tag and the camera file path
		// under the from_image_select key, so code holding only the view can reach both.
		fromImg.setTag(fieldBean);
		// There is one camera file per field name; for example, fieldName "avatar" gives
		// BaseImagesDir + "avatar.jpg".
		strCameraFilePath = Constant.BaseImagesDir+fieldBean.fieldName+".jpg";
		fromImg.setTag(R.id.from_image_select, strCameraFilePath);
		
		if (fieldBean.isRequired) {
			validator.put(fromImg, new Rule<View>("请选择" + fieldBean.fieldDesc) {
				@Override
				public boolean isValid(View view) {
						// The rule passes only once fieldValue is non-empty; both null and "" fail
						// it.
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
		// These activity fields are shared by every picture and video field view, so each tap
		// overwrites them with this field's views.
		activity.selectImg = fromImg;
		activity.selectTv = desTv;
		String[] method = getResources().getStringArray( R.array.getPhotoMethodList );
		final SelectDialog selectDialog = new SelectDialog( activity , SelectDialog.NORADIO , method );
		selectDialog.setSelectTitle( activity.getString(R.string.getPhoto) );
		selectDialog.setSelectListener( new SelectDialog.OnSelectListener() {
			@Override
			public void onSelect(int select) {
				// Choice 0 opens the camera with an output URI, so the photo is written to
				// strCameraFilePath. Choice 1 opens the gallery image picker. Any other index
				// starts nothing, but the dialog is still dismissed.
				if( select == 0 ){
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					intent.putExtra( "output" , Uri.fromFile( new File( strCameraFilePath ) ) );
					intent.putExtra( "android.intent.extra.videoQuality", 1);
					activity.startActivityForResult(intent, Constant.CAMERA_REQUEST_CODE);
				}else if( select == 1){
					Intent intent = new Intent(
							"android.intent.action.PICK",
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(intent, Constant.PHOTO_REQUEST_CODE);
				}
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}

}
