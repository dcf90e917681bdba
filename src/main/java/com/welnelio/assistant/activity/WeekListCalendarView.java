/*
 * Date dialog of the week screen: when a new range is confirmed it stores the start day at
 * midnight as activity.weekStart and reloads the week.
 */
package com.welnelio.assistant.activity;

import android.content.Context;

import com.welnelio.calendar2.view.ChangeDateDialog;

import java.util.Date;

/**
 * 一周行程的日期选择：确认后以所选开始日期的 00:00:00 为起点重新加载
 */
class WeekListCalendarView extends ChangeDateDialog {
	final AssistantWeekListActivity activity;

	WeekListCalendarView(AssistantWeekListActivity activity, Context context, Date weekStart) {
		super(context, weekStart);
		this.activity = activity;
	}

	@Override
	public void onDatesChanged(Date startDate, Date endDate) {
		// A copy is changed so the dialog's own Date is left alone; endDate is not used. For
		// example, 14:25:10 becomes 00:00:00 on the same day.
		Date start = new Date(startDate.getTime());
		start.setHours(0);
		start.setMinutes(0);
		start.setSeconds(0);
		activity.weekStart = start;
		activity.refresh();
	}
}
