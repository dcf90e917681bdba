/*
 * Formats a timestamp with its date and 24-hour time through DateUtils, then marks the hour and
 * minute with 时 and 分.
 */
package com.welnelio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class TimeFormatUtils {

	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm");

	public static String formatHourMinute(Context context, long time) {
		String formatDateTime = DateUtils.formatDateTime(context, time,
				DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME);
		// Every colon is replaced, so 14:05 becomes 14时 05分.
		formatDateTime = formatDateTime.replace(":", "时 ") + "分";
		return formatDateTime;
	}

}
