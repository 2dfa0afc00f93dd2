/*
 * Lets the user pick a date on three wheels: year from 1990 to the current year, month 1 to 12,
 * and day. Each wheel starts on today's date. Changing the year or the month rebuilds the day
 * wheel with the right month length, counting leap years for February. The sure button returns the
 * date as "year-month-day" under result code 102 and closes with a fade. Back closes with the same
 * fade and returns no date.
 */
package com.tornevel.ddl.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.view.wheelview.NumericWheelAdapter;
import com.tornevel.ddl.view.wheelview.OnWheelChangedListener;
import com.tornevel.ddl.view.wheelview.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 时间选择器
 * 
 */
//点击dialog确认按钮 ，窗口回退，只写了确定按钮
//捕获系统返回按钮，窗口回退
public class DaterSelectActivity extends Activity{
	/**
	 * The wheels are looked up with findViewById in init, unlike sureBtn, which is injected.
	 */
	private WheelView yearText;
	private WheelView monthText;
	private WheelView dayText;
	@ViewInject(R.id.sureBtn)
	private TextView sureBtn;
	// 起始年和终止年
	private static final int START_YEAR = 1990, END_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dater_select);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, which matches the month wheel's item index directly.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		yearText = (WheelView) this.findViewById(R.id.year);
		monthText = (WheelView) this.findViewById(R.id.month);
		dayText = (WheelView) this.findViewById(R.id.day);
		// Month numbers are held as strings and tested with String.valueOf(month + 1). February is
		// in neither list and falls to the leap-year branch.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		// 年
		yearText.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		yearText.setCyclic(true);// 可循环滚动
		yearText.setLabel("年");// 添加文字
		// For example, the year 1995 maps to item 5.
		yearText.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		// 月
		monthText.setAdapter(new NumericWheelAdapter(1, 12));
		monthText.setCyclic(true);
		monthText.setLabel("月");
		monthText.setCurrentItem(month);
		// 日
		dayText.setCyclic(true);
		// With month index 1 (February), the year 2000 gets 29 days (divisible by 400) and 1999
		// gets 28.
		if (list_big.contains(String.valueOf(month + 1))) {
			dayText.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			dayText.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				dayText.setAdapter(new NumericWheelAdapter(1, 29));
			else
				dayText.setAdapter(new NumericWheelAdapter(1, 28));
		}
		dayText.setLabel("日");
		// Day wheel items start at 0, so day 15 is item 14.
		dayText.setCurrentItem(day - 1);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel index, so adding START_YEAR gives the year. The month is
				// read from the month wheel's current item.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(monthText
						.getCurrentItem() + 1))) {
					dayText.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(monthText
						.getCurrentItem() + 1))) {
					dayText.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// Uses the Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						dayText.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayText.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}

		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the zero-based month index. Index 1 becomes month 2, February.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					dayText.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					dayText.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// The year is recomputed from the year wheel's index on each check.
					if (((yearText.getCurrentItem() + START_YEAR) % 4 == 0 && (yearText
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (yearText.getCurrentItem() + START_YEAR) % 400 == 0)
						dayText.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayText.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// Only the year and month wheels drive the day wheel, which has no listener of its own.
		yearText.addChangingListener(wheelListener_year);
		monthText.addChangingListener(wheelListener_month);

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are not zero-padded. Items 34, 2 and 9 give "2024-3-10".
				String selectDate = yearText.getCurrentItem() + START_YEAR + "-"
						+ (monthText.getCurrentItem() + 1) + "-"
						+ (dayText.getCurrentItem() + 1);
				Intent intent = new Intent();
				intent.putExtra("selectDate", selectDate);
				// The caller reads the date from the "selectDate" extra under result code 102.
				setResult(102, intent);
				finish();
				// Called after finish so the fade replaces the default close animation.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// No result is set on this path, so the caller gets no "selectDate" extra.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
