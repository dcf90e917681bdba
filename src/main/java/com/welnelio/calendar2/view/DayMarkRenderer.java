/*
 * Draws a day cell's busy times. Each start and end pair becomes a horizontal span of the mark
 * bitmap, stretched to full height, on a mutable copy of the background, so the caller's
 * background bitmap is left unchanged.
 */
package com.welnelio.calendar2.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历格中的时间条：在背景图的副本上，按一天 24 小时的比例把每个安排的起止时段画成标记图。
 */
public class DayMarkRenderer {
	private static final int MINUTES_OF_DAY = 24 * 60;

	public static Bitmap render(Bitmap background, Bitmap mark, ArrayList<Date> startTimes, ArrayList<Date> endTimes) {
		Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		int width = result.getWidth();
		Rect source = new Rect(0, 0, mark.getWidth(), mark.getHeight());
		// Pairs are matched by index, and the loop stops at the end of the shorter list.
		for (int i = 0; i < startTimes.size() && i < endTimes.size(); i++) {
			int start = minuteOfDay(startTimes.get(i));
			Calendar startDay = Calendar.getInstance();
			startDay.setTime(startTimes.get(i));
			Calendar endDay = Calendar.getInstance();
			endDay.setTime(endTimes.get(i));
			// 跨天的安排画到当天结束
			int end = endDay.get(Calendar.DAY_OF_YEAR) != startDay.get(Calendar.DAY_OF_YEAR)
					|| endDay.get(Calendar.YEAR) != startDay.get(Calendar.YEAR) ? MINUTES_OF_DAY : minuteOfDay(endTimes.get(i));
			// Minutes become pixels as width times minute divided by 1440. With width 96, 09:00
			// (540) gives 36, 10:30 (630) gives 42, and a span that runs into the next day ends at
			// 96.
			int left = width * start / MINUTES_OF_DAY;
			// The span is at least one pixel wide, so a meeting whose start and end fall in the
			// same minute still shows.
			int right = Math.max(left + 1, width * end / MINUTES_OF_DAY);
			canvas.drawBitmap(mark, source, new Rect(left, 0, right, result.getHeight()), null);
		}
		return result;
	}

	private static int minuteOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}
}
