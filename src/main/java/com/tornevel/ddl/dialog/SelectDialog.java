/*
 * A centred list picker: it inflates dialog_select, hands the string array and initial check
 * position to SelectAdapter, and reports taps through OnSelectListener. Selecting an item does not
 * close the dialog, so the listener must dismiss it if needed. The title can be retitled or hidden
 * together with its divider.
 */
package com.tornevel.ddl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.adapter.SelectAdapter;
import com.tornevel.ddl.util.UIUtil;

public class SelectDialog extends Dialog {
	/**
	 * Sentinel check positions below zero, passed unchanged to SelectAdapter, which decides how
	 * rows are marked.
	 */
	public static final int NOSELECT = -1;
	public static final int NORADIO = -2;
	private Context context;
	private ListView listView;
	private TextView selectTitle;
	private View dividingLine;
	private int checkPosition;
	private String[] array;

	public SelectDialog(Context context, int checkPosition, String[] array) {
		this(context, R.style.dialog, checkPosition, array);
	}

	public SelectDialog(Context context, int theme, int checkPosition,
			String[] array) {
		super(context, theme);
		this.context = context;
		this.checkPosition = checkPosition;
		this.array = array;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_select, null);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(view);
		setCanceledOnTouchOutside(true);
		// These lookups rely on setContentView having run, because Dialog.findViewById searches
		// the window's content.
		listView = (ListView) findViewById(R.id.listView);
		selectTitle = (TextView) findViewById(R.id.selectTitle);
		dividingLine = findViewById(R.id.dividingLine);
		// The adapter receives checkPosition only once here; later taps do not update this field.
		SelectAdapter adapter = new SelectAdapter(context, array, checkPosition);
		listView.setAdapter(adapter);
		UIUtil.customFont(selectTitle);
	}

	public void setSelectListener(final OnSelectListener mLinstener) {
		// Replaces any earlier listener; position is the tapped row index, which matches the index
		// into array since no header rows are added.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mLinstener.onSelect(position);
			}
		});
	}

	public void setSelectTitle(String title) {
		this.selectTitle.setText(title);
	}

	public interface OnSelectListener {
		public abstract void onSelect(int position);
	}

	/**
	 * Hides both the title and the line under it, so no empty divider is left at the top of the
	 * list.
	 */
	public void hidTitle() {
		this.selectTitle.setVisibility(View.GONE);
		this.dividingLine.setVisibility(View.GONE);
	}
}
