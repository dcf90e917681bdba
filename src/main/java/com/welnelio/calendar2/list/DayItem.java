/*
 * Day header entry for the schedule list; its constructor sets layoutId to the day layout, which
 * routes it to bindDayView.
 */
package com.welnelio.calendar2.list;

import com.welnelio.exchange2.R;

import java.util.Date;

public class DayItem extends ListItem{
	
	public Date date;
	public String title;
	public String time;
	/**
	 * True draws the date in the highlight colour, false in black.
	 */
	public boolean highlighted;
	
	final ScheduleListAdapter adapter2;
	
	public DayItem(ScheduleListAdapter adapter) {
		super(adapter);
		adapter2=adapter;
		layoutId=R.layout.calendar_allschedule_list_item_day;
	}
}
