/*
 * A text input for one form field, inflated from the from_edit layout into this FrameLayout.
 * setData sets the description as the hint, removes disallowed characters while the user types,
 * and writes the current text into the FieldBean's fieldValue after each change. When the field is
 * required, it also adds a non-empty rule for the input to the shared Validator. The form can then
 * read each answer from its bean.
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

public class FromTextView extends FrameLayout {
	@ViewInject(R.id.fromEdit)
	private EditText fromEdit;
	public FromTextView(Context context, LayoutInflater mInflater,
			FieldBean fieldBean,Validator validator) {
		super(context);
		View view = mInflater.inflate(R.layout.from_edit, this);
		// fromEdit only exists after inflate and inject, so this order must hold before setData
		// touches it.
		ViewUtils.inject(this, view);
		setData(fieldBean,validator);

	}

	private void setData(final FieldBean fieldBean, Validator validator) {
		String strEdit = null;
		// A required field's hint gets a fixed suffix; for example, "Email" becomes "Email（必填）".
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
		            // Replacing the text re-enters this watcher, but the filter output is already
		            // clean, so the next comparison is equal and the loop ends. Moving the
		            // selection to the end keeps the cursor after the kept text.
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
				// This runs after the filtering setText as well, so the bean always receives the
				// filtered value.
				fieldBean.fieldValue = fromEdit.getText().toString();
			}
		});
		if (fieldBean.isRequired) {
			validator.put(fromEdit,
					Rules.required("请填写报名信息", true));
		}
	}
	public static String stringFilter(String str)throws PatternSyntaxException {            
           // Removes every character that is not a letter of any script, digit, underscore, +, $, /
           // or u. For example, "x_1 +y!" becomes "x_1+y".
           String regEx="[^\\w\\p{L}+$/u]";
           Pattern pattern = Pattern.compile(regEx);
           Matcher matcher = pattern.matcher(str);
           return matcher.replaceAll("").trim();
   }      
}
