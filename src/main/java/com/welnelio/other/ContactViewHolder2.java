/*
 * Caches one meeting row's views; position is rewritten on each bind and read by
 * ContactRemoveClickListener to find the row's contact.
 */
package com.welnelio.other;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder2 {
	final TelMeetingActivity activity;
	ImageView sexIcon;
	TextView nameView;
	TextView numberView;
	TextView deptView;
	int position;
	Button deleteButton;

	ContactViewHolder2(TelMeetingActivity activity) {
		this.activity = activity;
	}
}
