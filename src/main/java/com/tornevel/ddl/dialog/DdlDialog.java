/*
 * A centred, wrap-sized dialog showing dialog_circle that ignores outside touches and can also be
 * made to ignore the back key while it is showing, via setCanCancel.
 */
package com.tornevel.ddl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.tornevel.ddl.R;

public class DdlDialog extends Dialog {
	private boolean canCancel = true;
	public DdlDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_circle, null);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(view);
		// Outside touches never close it; only the back key or an explicit dismiss can.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		// When cancelling is disabled, back is ignored while the dialog is showing and passed
		// through only once it is hidden.
		if (!canCancel) {
			if (!this.isShowing()){
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

}
