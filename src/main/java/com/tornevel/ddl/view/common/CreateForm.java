/*
 * Builds form input views from a list of FieldBean descriptions and appends them to the given
 * layout in list order. Each bean's fieldType picks the view class. Every view gets the same
 * activity, inflater and Validator, so the required-field rules of all fields collect in that one
 * validator.
 */
package com.tornevel.ddl.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tornevel.ddl.activity.common.FormActivity;
import com.tornevel.ddl.model.FieldBean;
import com.mobsandgeeks.saripaar.Validator;

import java.util.ArrayList;

public class CreateForm {
	private LayoutInflater mInflater;
	private FormActivity mActivity;
	private Validator validator;
	
	public CreateForm(FormActivity activity,ArrayList<FieldBean> fields,LinearLayout layout,Validator validator) {
		mActivity = activity;
		this.validator = validator;
		// The inflater is fetched before createView runs because every field view inflates its own
		// layout with it.
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		createView(fields,layout);
	}
	
	private void createView(ArrayList<FieldBean> fields,ViewGroup layout){
		// A null list adds no views; an empty list adds none either, because the loop body never
		// runs.
		if(fields == null){
			return;
		}
		for (FieldBean fieldBean:fields) {
			// Type 1 gives a single-line text input, 2 a text input, 3 a picture picker and 4 a
			// video picker; any other value is skipped and adds no view.
			switch (fieldBean.fieldType) {
			case 1:
				FromSingleLineTextView fromSingleLineTextView = new FromSingleLineTextView(mActivity, mInflater, fieldBean,validator);
				layout.addView(fromSingleLineTextView);
				break;
			case 2:
				FromTextView fromTextView = new FromTextView(mActivity, mInflater, fieldBean,validator);
				layout.addView(fromTextView);
				break;
			case 3:
				PictureSelectFeildView pictureSelectFeildView = new PictureSelectFeildView(mActivity, mInflater, fieldBean,validator);
				layout.addView(pictureSelectFeildView);
				break;
			case 4:
				VideoSelectFeildView videoSelectFeildView = new VideoSelectFeildView(mActivity, mInflater, fieldBean,validator);
				layout.addView(videoSelectFeildView);
				break;

			default:
				break;
			}
		}
	}
}
