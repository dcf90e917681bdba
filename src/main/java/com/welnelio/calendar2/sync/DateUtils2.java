/*
 * Static helpers that format, parse and compare java.util.Date values using the default Calendar
 * and SimpleDateFormat. Several return a fallback instead of throwing: parseDate returns null on a
 * ParseException, formatHourMinute and nextHourLabel return null on any exception, and weekdayName
 * returns an empty string for an unknown day. formatTimeString chains parseDate into
 * formatHourMinute.
 */
package com.welnelio.calendar2.sync;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {

	public static String getCutoffDate() {
		Calendar calendar = Calendar.getInstance();
		// CutoffDays / DaysPerMonth is integer division, 60 / 30 = 2, so a call in month M moves
		// back to month M-2 and the lines below set it to the first day at 00:00:00.
		calendar.add(Calendar.MONTH, CutoffDays / DaysPerMonth * (-1));
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Maps Calendar day constants to Weekdays indexes, MONDAY to 0 through SUNDAY to 6; any other
	 * value yields an empty string.
	 */
	public static String weekdayName(int weekday) {
		String d = "";
		switch (weekday) {
		case Calendar.MONDAY:
			d = Weekdays[0];
			break;
		case Calendar.TUESDAY:
			d = Weekdays[1];
			break;
		case Calendar.WEDNESDAY:
			d = Weekdays[2];
			break;
		case Calendar.THURSDAY:
			d = Weekdays[3];
			break;
		case Calendar.FRIDAY:
			d = Weekdays[4];
			break;
		case Calendar.SATURDAY:
			d = Weekdays[5];
			break;
		case Calendar.SUNDAY:
			d = Weekdays[6];
			break;
		default:
			break;
		}
		return d;
	}

	public static String formatNow(String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(new Date());
	}

	/**
	 * Pattern 00 pads both fields to two digits, so 9:05 becomes 09:05; a null date throws inside
	 * the try and yields null.
	 */
	public static String formatHourMinute(Date date) {
		String r = null;
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			DecimalFormat nf = (DecimalFormat) DecimalFormat.getInstance();
			nf.applyPattern("00");
			r = nf.format(hour) + ":" + nf.format(minute);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static String formatDate(Date date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	public static Date parseDate(String date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date d = null;
		try {
			d = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Only DAY_OF_YEAR is compared, so the years of the two dates play no part in the result.
	 */
	public static boolean isDayBefore(Date start, Date end) {
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(start);
		int startDay = startCal.get(Calendar.DAY_OF_YEAR);
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(end);
		int endDay = endCal.get(Calendar.DAY_OF_YEAR);
		return startDay < endDay;
	}

	/**
	 * When start is after end, the method returns true for now in [end, start] inclusive;
	 * otherwise it returns true only strictly inside (start, end). For example, with 08:00 to
	 * 18:00, a now of 08:00 gives false.
	 */
	public static boolean isBetween(Date now, Date start, Date end) {
		boolean b = false;
		if (start.compareTo(end) > 0) {
			b = now.compareTo(end) >= 0 && now.compareTo(start) <= 0;
		} else {
			b = now.compareTo(start) > 0 && now.compareTo(end) < 0;
		}
		return b;
	}

	/**
	 * Expects yyyy-MM-dd HH:mm:ss; a parse failure passes null on, and formatHourMinute then
	 * returns null.
	 */
	public static String formatTimeString(String time) {
		Date date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
		return formatHourMinute(date);
	}

	public static String nextHourLabel(Date date) {
		String r = null;
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			DecimalFormat nf = (DecimalFormat) DecimalFormat.getInstance();
			nf.applyPattern("00");
			// Minutes are dropped and hour 23 wraps to 0, so 14:37 gives 15:00 and 23:10 gives
			// 00:00.
			hour = hour + 1;
			hour = hour >= 24 ? 0 : hour;
			r = nf.format(hour) + ":00";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static String formatWithWeekday(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		String weekdayName = weekdayName(weekday);
		// Month has 1 added because Calendar.MONTH counts from 0; no field is padded, so month 3
		// day 7 appears as -3-7 followed by a space and the weekday name.
		return year + "-" + month + "-" + day + " " + weekdayName;
	}

	static final String[] Weekdays = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
			"星期日" };
	/**
	 * Read only by getCutoffDate, where their quotient gives the number of months to step back.
	 */
	static final int CutoffDays = 60;
	static final int DaysPerMonth = 30;
}
