/*
 * View holder caching a selected row's name, number and department texts and its delete button, so
 * recycled rows skip lookups.
 */
package com.welnelio.other;

import android.widget.Button;
import android.widget.TextView;

class SelectedItemHolder {
	final MultiChooseContactsForMeeting meeting;
	public TextView nameText;
	public TextView numberText;
	public TextView fullDeptText;
	public Button deleteButton;

	SelectedItemHolder(MultiChooseContactsForMeeting meeting) {
		this.meeting = meeting;
	}
}
