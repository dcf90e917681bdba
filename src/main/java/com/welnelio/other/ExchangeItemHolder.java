/*
 * View holder caching a meeting list row's icon, name text and count text, so recycled rows skip
 * findViewById.
 */
package com.welnelio.other;

import android.widget.ImageView;
import android.widget.TextView;

class ExchangeItemHolder {
	final MultiChooseContactsForMeeting meeting;
	public ImageView icon;
	public TextView nameText;
	public TextView countText;

	ExchangeItemHolder(MultiChooseContactsForMeeting meeting) {
		this.meeting = meeting;
	}
}
