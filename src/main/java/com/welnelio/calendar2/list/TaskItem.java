/*
 * Task entry routed to bindTaskView; title and time fill the row, passed picks the icon, and task
 * supplies the read-state lookup key.
 */
package com.welnelio.calendar2.list;

import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.exchange2.R;

public class TaskItem extends ListItem{
	
	public String title;
	
	public String time;
	
	public ScheduleEntity task;
	
	public boolean passed;
	
	final ScheduleListAdapter adapter5;
	
	public TaskItem(ScheduleListAdapter adapter) {
		super(adapter);
		this.adapter5=adapter;
		layoutId=R.layout.calendar_allschedule_list_item_task;
	}
}
