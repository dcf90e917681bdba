/*
 * Caches the icon and the two text views of a reused participant row, plus the adapter that
 * created it.
 */
package com.welnelio.calendar2.list;

import android.widget.ImageView;
import android.widget.TextView;

class ParticipantViewHolder {

	final ParticipantAdapter adapter;

	ImageView expiredMark;

	TextView nameText;

	TextView timeText;

	ParticipantViewHolder(ParticipantAdapter adapter) {
		this.adapter = adapter;
	}

}
