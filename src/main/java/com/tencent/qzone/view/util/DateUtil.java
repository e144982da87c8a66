/*
 * Formats times for display. formatDate gives a yyyy-MM-dd date. formatRelativeTime picks a phrase
 * from both the elapsed seconds and the calendar-day gap to today. formatTimestamp and hoursSince
 * take epoch seconds as an int and scale them to milliseconds. All formatting uses the default
 * time zone, through Date's local-time getters and the shared static SimpleDateFormat instances.
 */
package com.tencent.qzone.view.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 处理日期和时间的工具类。
 * 
 *
 */
public class DateUtil {

	/**
	 * 流行的日期格式精确到分钟
	 */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.CHINA);
	/**
	 * 流行的日期格式精确到日
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * 短的日期时间
	 */
	public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat(
			"MM月dd日 HH:mm", Locale.CHINA);

	/**
	 * Values below 10 get one leading zero, e.g. 7 gives "07" and 12 stays "12".
	 */
	static String padTwoDigits(int value) {
		return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
	}

	/**
	 * 返回格式化的日期
	 * @param timestamp
	 * @return
	 */
	public static String formatDate(long timestamp) {
		Date d = new Date(timestamp); 
		return dateFormat.format(d);
	}
	
	/**
	 * 格式化时间戳为相对的时间描述
	 * 例如: 刚刚，五分钟前 ，两小时前，昨天12：52，前天12：52, 2010年2月1日
	 * @param date
	 * @return
	 */
	public static final String formatRelativeTime(Date date) {
		int Y = date.getYear()+1900;
		int M = date.getMonth()+1; 
		int D = date.getDate();
		int h = date.getHours();
		int m = date.getMinutes();
		Date now = new Date();
		int nY = now.getYear()+1900;
		int nD = now.getDate();
		// Counts calendar days between local midnight today and local midnight of date. Rounding
		// keeps a 23- or 25-hour day from daylight saving at a whole count, e.g. 23:00 yesterday
		// against 01:00 today gives 1.
		int dayDiff = (int) Math.round((new Date(nY - 1900, now.getMonth(), nD).getTime() - new Date(Y - 1900, M - 1, D).getTime()) / 86400000.0);
		long distance = now.getTime() - date.getTime();
		
		// A future date is clamped to zero, so it reads as "just now" (刚刚).
		if (distance < 0) {
			distance = 0;
		}
		distance /= 1000;
		if (distance >= 0 && distance < 60){
			return "刚刚";//小于1分钟，刚刚
		} else if (distance >= 60 && distance < 60 * 60){
			return distance / 60 + "分钟前";//小于1小时，多少分钟前
		} else if (distance >= 60 * 60 && distance < 24 * 60 * 60){
			// Between one hour and one day, a different day of the month means midnight was
			// crossed, e.g. 22:00 seen at 02:00 shows as 昨天22:00.
			if (D != nD) { //昨天
			    return "昨天" + padTwoDigits(h)+":"+ padTwoDigits(m);
			} else {
			    return distance / 3600 + "小时前";//小于1天，多少小时前
			}
		} else if (distance >= 24 * 60 * 60 && distance < 2*24 * 60 * 60){
			//超过一天，小于两天，昨天，前天
			if (dayDiff == 1) {
				return "昨天" + padTwoDigits(h)+":"+ padTwoDigits(m);
			}
			else if (dayDiff > 1) { //前天
				return "前天" + padTwoDigits(h)+":"+ padTwoDigits(m);
			}
			else {
				// Reached when dayDiff is below 1 even though 24 to 48 hours have passed; the full
				// date is shown.
				return Y + "年" + padTwoDigits(M)+ "月" + padTwoDigits(D) + "日";
			} 			
		} else if (distance >= 2 * 24 * 60 * 60 && distance < 3*24 * 60 * 60){
			//超过两天，小于三天，前天，两天前
			if (dayDiff == 2) {
				return "前天" + padTwoDigits(h)+":"+ padTwoDigits(m);
			}
			else if (dayDiff > 2) { //不是最近三天，加词缀
				if(nY!=Y){	//不同年的
					return Y + "年" + padTwoDigits(M)+ "月" + padTwoDigits(D) + "日";
				}else{//是同年的
					// Same year but older than the day before yesterday: month, day and time with
					// no year, e.g. "08月17日10:00".
					return padTwoDigits(date.getMonth() + 1)+"月"+ padTwoDigits(date.getDate())+"日" + padTwoDigits(date.getHours())+":"+ padTwoDigits(date.getMinutes());
				}
			} else {
				return Y + "年" + padTwoDigits(M)+ "月" + padTwoDigits(D) + "日";
			} 
		} else if (distance >= 3 * 24 * 60 * 60){
			//超过3天
			if(nY!=Y){	//不同年的：2010年08月17日 
				return Y + "年" + padTwoDigits(M)+ "月"  + padTwoDigits(D) + "日";
			}else{//是同年的：08月17日10：00
				return  padTwoDigits(date.getMonth() + 1)+"月"+ padTwoDigits(date.getDate())+"日" + padTwoDigits(date.getHours())+":"+ padTwoDigits(date.getMinutes());
			}
		}
		return "";
	}
	
	/**
	 * 依据相对时间，将timestamp转成赶脚能理解的friendly时间。
	 * @param timestamp 以秒为单位纪元的时间戳。
	 * @return Friendly date
	 */
	public static final String formatTimestamp(int timestamp) {		
		String friendly = "";
		// Values above 99999999 seconds (about three years after 1970) get relative phrasing;
		// smaller values are formatted as month, day and time.
		if(timestamp > 99999999) { //int最大值的位数，只能到2147483647
			// Multiplying by 1000L uses long arithmetic, so any int number of seconds scales to
			// milliseconds without overflow.
			friendly = formatRelativeTime(new Date(timestamp*1000L));
		} else {
			Date date = new Date(timestamp*1000L);
			friendly = shortDateTimeFormat.format(date);
		}
		return friendly;
	}

	public static long hoursSince(int timestamp) {
		Date date = new Date(timestamp*1000L);
		Date now = new Date();
		long diff = now.getTime() - date.getTime();
		// Division truncates toward zero, so 5400 seconds ago gives 1, and a timestamp 5400
		// seconds in the future gives -1.
		return diff/1000/3600;
	}	
	
}
