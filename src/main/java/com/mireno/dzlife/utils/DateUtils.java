/*
 * Static date helpers: a whole-minute difference between two dates and a "yyyy-MM-dd HH:mm:ss"
 * formatter that passes null through.
 */
package com.mireno.dzlife.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 时间日期操作工具
 */
public final class DateUtils {

	public static Date FOREVER = new Date(Long.MAX_VALUE);

	private static final Long MILLIS_PER_DAY = (1000 * 60 * 60 * 24l);
	private static final Long MILLIS_PER_MINUTE = (1000 * 60l);

	private static GregorianCalendar calendar = new GregorianCalendar(Locale.CHINA);
	static {
		calendar.setLenient(true);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
	}
	
	public static long minutesBetween(Date start, Date end) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(start);
		c2.setTime(end);
		// Each time is floored to whole minutes before subtracting, so 10:00:59 and 10:01:00
		// differ by 1 though a second apart; Math.abs makes argument order irrelevant.
		long time1 = c1.getTime().getTime() / MILLIS_PER_MINUTE;
		long time2 = c2.getTime().getTime() / MILLIS_PER_MINUTE;
		return Math.abs(time1 - time2);
	}
	public static String formatDateTime(Date date) {
		if (date == null)
			return null;
		else
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

}
