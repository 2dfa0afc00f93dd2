/*
 * Small view helpers: the app font, dp-to-pixel conversion, display metrics and underlining, plus
 * two CustomDialog builders. One asks the user to confirm before running a CallBack; the other
 * only shows a message with an OK button.
 */
package com.tornevel.ddl.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.application.DdlApplication;
import com.tornevel.ddl.dialog.CustomDialog;

public class UIUtil {

	/**
	 * Action that confirmDialog runs only after the user presses the confirm button.
	 */
	public interface CallBack {
		void run();
	}

	/** 使用应用自带的字体 */
	public static void customFont(TextView textView) {
		textView.setTypeface(DdlApplication.face);
	}

	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px, where a plain cast would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static DisplayMetrics getScreenPhysicalSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills in the metrics of the window's default display, with sizes in pixels plus density
		// values.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static void textViewUnderLine(TextView textView) {
		// The OR keeps every paint flag already set and adds the underline.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	/** 确定后关闭对话框并执行callBack，取消只关闭对话框 */
	public static void confirmDialog(String message, Activity activity,
			final CallBack callBack) {
		final CustomDialog dialog = new CustomDialog(activity,
				CustomDialog.NOHEADER, CustomDialog.TWOBUTTON);
		dialog.setDialogContext(message);
		dialog.addSureButton(activity.getString(R.string.sure),
				new CustomDialog.OnMyClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog is closed before callBack runs, so it is gone whatever
						// callBack then does.
						dialog.dismiss();
						callBack.run();
					}
				});
		dialog.addCancelButton(activity.getString(R.string.cancel),
				new CustomDialog.OnMyClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public static void AlertDialog(String title, String message, Context context) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.setDialogTitle(title);
		dialog.setDialogContext(message);
		dialog.addSureButton(context.getString(R.string.sure),
				new CustomDialog.OnMyClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
