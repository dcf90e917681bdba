/*
 * Caches the icon and the two text views of a reused schedule row, plus the adapter that created
 * it.
 */
package com.welnelio.calendar2.list;

import android.widget.ImageView;
import android.widget.TextView;

class ScheduleViewHolder {

	final ScheduleAdapter adapter;

	ImageView expiredMark;

	TextView nameText;

	TextView timeText;

	ScheduleViewHolder(ScheduleAdapter adapter) {
		this.adapter = adapter;
	}
}
