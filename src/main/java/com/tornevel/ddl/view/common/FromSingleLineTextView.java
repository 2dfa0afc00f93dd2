/*
 * A single-line text input for one form field, inflated from the from_singleline_edit layout into
 * this FrameLayout. setData shows the field description as a hint and strips disallowed characters
 * as the user types. It also copies the text into the FieldBean after each change and, for
 * required fields, registers a non-empty rule with the shared Validator. The bean is written
 * directly, so whoever holds the same FieldBean objects sees the entered values.
 */
package com.tornevel.ddl.view.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.FieldBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mobsandgeeks.saripaar.Rules;
import com.mobsandgeeks.saripaar.Validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FromSingleLineTextView extends FrameLayout {
	@ViewInject(R.id.fromEdit)
	private EditText fromEdit;

	public FromSingleLineTextView(Context context, LayoutInflater mInflater,
			FieldBean fieldBean, Validator validator) {
		super(context);
		View view = mInflater.inflate(R.layout.from_singleline_edit, this);
		// Injection has to follow inflation, since fromEdit is looked up in the inflated view;
		// setData relies on fromEdit already being set.
		ViewUtils.inject(this, view);
		setData(fieldBean,validator);

	}

	private void setData(final FieldBean fieldBean, Validator validator) {
		String strEdit = null;
		// Required fields get a fixed suffix on the hint; for example, the description "Name"
		// becomes "Name（必填）".
		if (fieldBean.isRequired) {
			strEdit = fieldBean.fieldDesc+"（必填）";
		} else {
			strEdit = fieldBean.fieldDesc;
		}
		fromEdit.setHint(strEdit);
		fromEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					String string = fromEdit.getText().toString();
					String filtered = stringFilter(string.toString());        
		            // setText fires this watcher again, but filtering the filtered text changes
		            // nothing, so the second pass finds the strings equal and stops. The cursor is
		            // then moved to the end, because setText would otherwise leave it at the
		            // start.
		            if(!string.equals(filtered)){
		            	fromEdit.setText(filtered);    
		            	fromEdit.setSelection(filtered.length());        
		            } 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every edit, including the one made by setText above, so
				// fieldValue ends up holding the filtered text.
				fieldBean.fieldValue = fromEdit.getText().toString();
			}
		});
		if (fieldBean.isRequired) {
			validator.put(fromEdit,
					Rules.required("请填写报名信息", true));
		}
	}
	public static String stringFilter(String str)throws PatternSyntaxException {            
		   // Keeps only letters of every script, digits, underscore and the characters + $ / u. For
		   // example, "a b-c" becomes "abc".
		   String regEx="[^\\w\\p{L}+$/u]";
		   Pattern pattern = Pattern.compile(regEx);
		   Matcher matcher = pattern.matcher(str);
		   return matcher.replaceAll("").trim();
		   }
}
