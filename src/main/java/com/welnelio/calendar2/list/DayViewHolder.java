/*
 * Caches the date, day and lunar text views of a day row, stored as a tag keyed by the day layout
 * id.
 */
package com.welnelio.calendar2.list;

import android.widget.TextView;

class DayViewHolder{
	
	public TextView dateView;
	
	public TextView dayView;
	
	public TextView lunarView;
	
	final ScheduleListAdapter adapter;
	
	DayViewHolder(ScheduleListAdapter adapter){
		this.adapter=adapter;
	}
}
