/*
 * Caches the month text view of a month row, tagged under the month layout id.
 */
package com.welnelio.calendar2.list;

import android.widget.TextView;

class MonthViewHolder{
	
	public TextView monthView;
	
	final ScheduleListAdapter adapter;
	
	MonthViewHolder(ScheduleListAdapter adapter){
		this.adapter=adapter;
	}
}
