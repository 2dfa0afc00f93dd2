/*
 * Static date helpers built on a new SimpleDateFormat or Calendar per call, so they share no state
 * and use the device's default locale and time zone. They format epoch milliseconds with fixed or
 * caller-given patterns, parse "yyyy-MM-dd" strings, check whether now lies inside a window, build
 * countdown text, and compute a child's age in years and months by borrowing days and months.
 */
package com.tornevel.ddl.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 根据毫秒值 获取自定义的时间格式
	 * 
	 * @return 11月30日
	 */
	public static String getCustomDate(String time) {
		// The string must hold decimal milliseconds, or Long.parseLong throws
		// NumberFormatException.
		Date date = new Date(Long.parseLong(time));
		SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
		String str = df.format(date);
		return str;
	}
	
	/**
	 * 根据毫秒值 获取自定义的时间格式
	 * 
	 * @return 11月30日
	 */
	public static String getCustomDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
		String str = df.format(date);
		return str;
	}
	
	/**
	 * Unpadded day and month, for example "3月5日" where the padded variant gives "03月05日".
	 */
	public static String getCustomDateUnpadded(long time) {
		Date date = new Date(time);
		SimpleDateFormat df = new SimpleDateFormat("M月d日");
		String str = df.format(date);
		return str;
	}

	/**
	 * 根据毫秒值和指定的格式 获取自定义的时间格式
	 */
	public static String getCustomDate(long time, String sf) {
		Date date = new Date(time);
		SimpleDateFormat df = new SimpleDateFormat(sf);
		String str = df.format(date);
		return str;
	}

	/**
	 * 根据日期的字符串转换成毫秒值
	 * 
	 * @return 毫秒值
	 * @throws ParseException
	 */
	public static long doStringToDate(String time) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Parsed as local midnight, so the result depends on the device time zone.
		Date date = format.parse(time);
		return date.getTime();

	}
	
	public static String doDateToString(Date date,String strFormat) {
		SimpleDateFormat format = new SimpleDateFormat(strFormat);
		return format.format(date);
	}

	/**
	 * 判断当前时间是否在活动期间内
	 * 
	 * @param startTime
	 *            : 开始时间
	 * @param endTime
	 *            : 结束时间
	 * @return true : 活动持续期间; false: 不在活动期间
	 */
	public static boolean getIsEventValidDate(long startTime, long endTime) {
		long time = getCurrentTime();
		
		// Both bounds are exclusive: a time equal to startTime or endTime counts as outside the
		// window.
		return (time < endTime && time > startTime);
	}

	public static long getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

	/**
	 * 距离活动时间倒计时文本
	 * 
	 * @param time
	 *            距离活动开始的毫秒数
	 */
	public static String getCountdownTime(long time) {
		// Example: 3725000 ms gives 3725 s, 62 min and 1 h, so the text reads 1 hour, 2 minutes
		// and 5 seconds. Hours are not folded into days.
		int second = (int) (time / 1000);
		int minute = second / 60;
		int hour = minute / 60;
		second = second - minute * 60;
		minute = minute - hour * 60;

		String strTime = "距离活动开始还有%d小时%d分%d秒";
		return String.format(strTime, hour,minute,second);
	}
	
	public static String getCustomCalendar(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int month = cal.get(Calendar.MONTH)+1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		
		// Only the minute is zero-padded, so minute 5 shows as "05" while hour and day stay
		// unpadded.
		String str = MessageFormat.format("{0}月{1}日 {2}:{3}", month,day,hour,minute>9?minute:TextUtils.concat("0",String.valueOf(minute)));
		
		return str;
	}

	public static String getWeekday(String date){// 必须yyyy-MM-dd
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// "E" gives the weekday name in the default locale.
		SimpleDateFormat sdw = new SimpleDateFormat("E");
		Date d = null;
		try {
			d = sd.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return sdw.format(d);
	}

	/**
	 *  @function   日期转化为大概时间  
	 *  @param  strBirthday  生日
	 *  @return  相对时间描述
	 */  
	public static String getChildAge(String strBirthday) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = df.parse(strBirthday);
		// The text is relative to the current time, as formatted by Android's DateUtils.
		String str = DateUtils.getRelativeTimeSpanString(date.getTime())
				.toString();
		return str;
	}

	/**
	 * 根据生日计算宝宝已经过了几岁几个月
	 * 
	 * @param birthDay
	 * @return
	 */
	public static String compareYYYYMMDD(String birthDay) {
		Integer resutYYYYMMMDD[] = { 0, 0, 0 };
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String currentTime = df.format(new Date());
			// date转化为String 格式

			String[] birthDayYYYMMDD = birthDay.split("-");
			String[] currentDayYYYYMMDD = currentTime.split("-");
			// A negative day difference borrows the previous month's length. For example, a
			// birthday on day 20 and today as day 10 of a month that follows a 28-day month gives
			// 10 + 28 - 20 = 18 days, and the current month moves back by one.
			int day = Integer.valueOf(currentDayYYYYMMDD[2])
					- Integer.valueOf(birthDayYYYMMDD[2]);
			if (day >= 0) {
				resutYYYYMMMDD[2] = day;// 天得到了 确定了
			} else {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR,
						Integer.valueOf(currentDayYYYYMMDD[0]).intValue());
				cal.set(Calendar.MONTH,
						Integer.valueOf(currentDayYYYYMMDD[1]).intValue() - 1);
				cal.add(Calendar.MONTH, -1);
				int dateOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				resutYYYYMMMDD[2] = Integer.valueOf(currentDayYYYYMMDD[2])
						+ dateOfMonth
						- Integer.valueOf(birthDayYYYMMDD[2]).intValue();
				// 得到了 天dd
				currentDayYYYYMMDD[0] = String.valueOf(cal
						.get(Calendar.YEAR));
				// 得到了 月
				currentDayYYYYMMDD[1] = String.valueOf(cal
						.get(Calendar.MONTH) + 1);
			}
			int month = Integer.valueOf(currentDayYYYYMMDD[1])
					- Integer.valueOf(birthDayYYYMMDD[1]);
			// A negative month difference borrows a year. For example, current month 3 and birth
			// month 5 give -2 + 12 = 10 months and one year less.
			if (month >= 0) {
				// 说明 月份是一个满月 按现在月份算
				resutYYYYMMMDD[1] = month;// 当前月减去出生月
			} else {
				// 11月 到 10月 的例子 不满足月 为负数
				resutYYYYMMMDD[1] = month + 12;// 加上12个月 减一年month=-1个月
				currentDayYYYYMMDD[0] = String
						.valueOf(Integer.valueOf(currentDayYYYYMMDD[0]) - 1);// 拿出现在的年限
				// 得到了 年yyyy 9月-10月
			}
			resutYYYYMMMDD[0] = Integer.valueOf(currentDayYYYYMMDD[0])
					- Integer.valueOf(birthDayYYYMMDD[0]);
			// 用现在的年限 减去出生年
		} catch (Exception e) {

		}
		// Only years and months are returned; the days computed above are dropped. Any parse
		// failure is swallowed and gives "0岁0月".
		return resutYYYYMMMDD[0] + "岁" + resutYYYYMMMDD[1] + "月";
	}

	/**
	 * 给指定日期加N天
	 * @param date
	 * @param n
	 * @return
	 */
	public static String getDateByDaysOver(String date, int n) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try{
            d = sd.parse(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
		Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Calendar carries the change across month and year ends, and a negative n moves
        // backwards.
        cal.add(Calendar.DATE,n);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }
	
	/**
	 * 获取 时期中的天  第二天 当前月份 第一天 输出1
	 */
	public static int getDayNum(long date) {
		SimpleDateFormat format = new SimpleDateFormat("d");
		return Integer.parseInt(format.format(new Date(date)));
	}
	
	public static String getTime(long date) {
		// "hh" is the 1–12 hour with no AM/PM marker.
		SimpleDateFormat format = new SimpleDateFormat("hh:mm");
		return format.format(new Date(date));
	}

}
