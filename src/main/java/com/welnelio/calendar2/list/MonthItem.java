/*
 * Month header entry whose layoutId routes it to bindMonthView, which shows its monthText.
 */
package com.welnelio.calendar2.list;

import com.welnelio.exchange2.R;

public class MonthItem extends ListItem{
	
	public String monthText;
	
	final ScheduleListAdapter adapter3;
	
	public MonthItem(ScheduleListAdapter adapter) {
		super(adapter);
		adapter3=adapter;
		layoutId=R.layout.calendar_allschedule_list_item_month;
	}
}
