/*
 * Caches the text view of a "more" row, tagged under that layout's id.
 */
package com.welnelio.calendar2.list;

import android.widget.TextView;

class MoreViewHolder{
	
	public TextView moreView;
	
	final ScheduleListAdapter adapter;
	
	MoreViewHolder(ScheduleListAdapter adapter){
		this.adapter=adapter;
	}
}
