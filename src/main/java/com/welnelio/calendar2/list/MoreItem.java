/*
 * Entry of the "more" layout; its layoutId routes it to bindMoreView, which displays its text.
 */
package com.welnelio.calendar2.list;

import com.welnelio.exchange2.R;

public class MoreItem extends ListItem{
	
	public String text;
	
	public int count;
	
	final ScheduleListAdapter adapter4;
	
	public MoreItem(ScheduleListAdapter adapter) {
		super(adapter);
		adapter4=adapter;
		layoutId=R.layout.calendar_allschedule_list_item_more;
	}
}
