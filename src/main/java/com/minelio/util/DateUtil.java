package com.minelio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times travel as Strings of milliseconds since the epoch (createTime, startTime, birthdays). A
 * String that is not such a number is shown unchanged.
 */
public class DateUtil {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Time since the moment, for feeds and comments: "刚刚" under a minute, "5分钟前", "3小时前",
	 * "2天前" under a week, then the date "2015-06-01".
	 */
	public static String long2date(String time) {
		Long millis = toMillis(time);
		if (millis == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - millis.longValue();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		} else if (diff < DAY) {
			return (diff / HOUR) + "小时前";
		} else if (diff < 7 * DAY) {
			return (diff / DAY) + "天前";
		}
		return format(millis.longValue(), "yyyy-MM-dd");
	}

	/**
	 * "2015年06月01日", the pattern the profile editor shows and str2long reads back.
	 */
	public static String long2dateNormal(String time) {
		Long millis = toMillis(time);
		if (millis == null) {
			return time;
		}
		return format(millis.longValue(), "yyyy年MM月dd日");
	}

	/**
	 * "2015-06-01", the date of a news article.
	 */
	public static String long2dateNormal1(String time) {
		Long millis = toMillis(time);
		if (millis == null) {
			return time;
		}
		return format(millis.longValue(), "yyyy-MM-dd");
	}

	/**
	 * "2015.06.01", for event ranges, which callers join with "-".
	 */
	public static String long2dateNormal2(String time) {
		Long millis = toMillis(time);
		if (millis == null) {
			return time;
		}
		return format(millis.longValue(), "yyyy.MM.dd");
	}

	/**
	 * Reads "2015年06月01日" back to the milliseconds of that day's start, as a String; null when
	 * the text is not in that pattern.
	 */
	public static String str2long(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(date);
			return String.valueOf(d.getTime());
		} catch (ParseException e) {
			LogUtil.e(e);
			return null;
		}
	}

	public static String date2Str(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * The current time in milliseconds, as a String.
	 */
	public static String getCurDateStrLong() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static Long toMillis(String time) {
		if (time == null) {
			return null;
		}
		try {
			return Long.valueOf(time.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
