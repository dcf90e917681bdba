/*
 * Caches the icon, title and time views of a task row, tagged under the task layout id.
 */
package com.welnelio.calendar2.list;

import android.widget.ImageView;
import android.widget.TextView;

class TaskViewHolder{
	
	public ImageView icon;
	
	public TextView titleView;
	
	public TextView timeView;
	
	final ScheduleListAdapter adapter;
	
	TaskViewHolder(ScheduleListAdapter adapter){
		this.adapter=adapter;
	}
}
