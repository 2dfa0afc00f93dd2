/*
 * A centred message dialog whose look is fixed at construction: a style code picks the background
 * and top padding, and a button count either centres a single confirm button or reveals the cancel
 * button. Callers then fill title, body and button labels, which are parsed as HTML, and attach
 * listeners. Button listeners are only forwarded; the dialog does not dismiss itself on a click,
 * so a listener must call dismiss if it should close. setUnCancel blocks both outside-touch and
 * back-key dismissal.
 */
package com.tornevel.ddl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.util.UIUtil;

public class CustomDialog extends Dialog {
	/**
	 * Values for the style argument; any other value keeps the layout's own background and
	 * padding.
	 */
	public static final int NOHEADER = 0;
	public static final int HASHEADERWITHCOIN = 1;
	public static final int HASHEADERNOCOIN = 2;
	public static final int HASHEADERUNOPEN = 3;
	public static final int HASHEADER = 4;
	/**
	 * Values for the buttonNum argument, a separate parameter from style even though ONEBUTTON and
	 * HASHEADERWITHCOIN share the value 1.
	 */
	public static final int ONEBUTTON = 1;
	public static final int TWOBUTTON = 2;
	private TextView dialogSureBtn;
	private TextView dialogCancelBtn;
	private TextView dialogTitle;
	private TextView dialogContext;
	private Context context;
	private LinearLayout containView;
	/**
	 * Once set by setUnCancel nothing clears it, so the back key stays blocked for this instance.
	 */
	private boolean unCancel;

	private int style = NOHEADER;
	private int buttonNum = ONEBUTTON;

	public CustomDialog(Context context) {
		this(context, NOHEADER, ONEBUTTON);
	}

	public CustomDialog(Context context, int style, int buttonNum) {
		this(context, R.style.dialog, style, buttonNum);
	}

	/**
	 * initView reads style and buttonNum, so both fields must be assigned before it runs.
	 */
	public CustomDialog(Context context, int theme, int style, int buttonNum) {
		super(context, theme);
		this.context = context;
		this.style = style;
		this.buttonNum = buttonNum;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_custom, null);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(view);
		setCanceledOnTouchOutside(true);
		// Dialog.findViewById searches the window's content, so these lookups only work after
		// setContentView above.
		containView = (LinearLayout) findViewById(R.id.containView);
		dialogTitle = (TextView) findViewById(R.id.dialogTitle);
		dialogContext = (TextView) findViewById(R.id.dialogContext);
		dialogSureBtn = (TextView) findViewById(R.id.dialogSureBtn);
		dialogCancelBtn = (TextView) findViewById(R.id.dialogCancelBtn);

		Resources res = context.getResources();
		// Every case pads left, right and bottom with custom_dialog_padding and changes only the
		// top: WITHCOIN and NOCOIN share the coin dimension, UNOPEN and HASHEADER share the unopen
		// one. The (int) casts truncate, so 16.8px becomes 16.
		switch (style) {
		case NOHEADER:
			containView.setBackgroundDrawable(res.getDrawable(R.drawable.dialog_bg));
			containView.setPadding((int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding));
			break;
		case HASHEADERWITHCOIN:
			containView.setBackgroundDrawable(res.getDrawable(R.drawable.hashead_with_coin));
			containView.setPadding((int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding_coin),(int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding));
			break;
		case HASHEADERNOCOIN:
			containView.setBackgroundDrawable(res.getDrawable(R.drawable.hashead_no_coin));
			containView.setPadding((int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding_coin),(int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding));
			break;
		case HASHEADERUNOPEN:
			containView.setBackgroundDrawable(res.getDrawable(R.drawable.hashead_unopen));
			containView.setPadding((int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding_unopen),(int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding));
			break;
		case HASHEADER:
			containView.setBackgroundDrawable(res.getDrawable(R.drawable.hashead));
			containView.setPadding((int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding_unopen),(int)res.getDimension(R.dimen.custom_dialog_padding),(int)res.getDimension(R.dimen.custom_dialog_padding));
			break;
		default:
			break;
		}

		// Zero or negative counts are treated as one button; for example buttonNum 0 still centres
		// the confirm button.
		if (buttonNum <= ONEBUTTON) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogSureBtn
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			dialogSureBtn.setLayoutParams(layoutParams);
		} else {
			// Only visibility is changed here; the cancel button has no text or listener until
			// addCancelButton is called.
			dialogCancelBtn.setVisibility(View.VISIBLE);
		}
	}

	public void setDialogTitle(String context) {
		// The string is parsed as HTML, so tags such as <b> render as styling and a literal < must
		// be escaped as &lt;.
		dialogTitle.setText(Html.fromHtml(context));
		dialogTitle.setVisibility(View.VISIBLE);
		UIUtil.customFont(dialogTitle);
	}

	public void setDialogContext(String context) {
		dialogContext.setText(Html.fromHtml(context));
	}

	public void addSureButton(String buttonName,
			final OnMyClickListener mLinstener) {
		dialogSureBtn.setText(Html.fromHtml(buttonName));
		// Calling this again replaces the earlier listener and label; a null listener throws only
		// when the button is tapped.
		dialogSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLinstener.onClick(v);
			}
		});
		UIUtil.customFont(dialogSureBtn);
	}

	public void addCancelButton(String buttonName,
			final OnMyClickListener mLinstener) {
		dialogCancelBtn.setText(Html.fromHtml(buttonName));
		dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLinstener.onClick(v);
			}
		});
		UIUtil.customFont(dialogCancelBtn);
	}

	public interface OnMyClickListener {
		public abstract void onClick(View view);
	}

	/**
	 * Turns off both outside-touch and back-key cancellation; the caller must then dismiss through
	 * a button listener.
	 */
	public void setUnCancel() {
		setCanceledOnTouchOutside(false);
		unCancel = true;
	}

	@Override
	public void onBackPressed() {
		if (!unCancel) {
			super.onBackPressed();
		}
	}

}
