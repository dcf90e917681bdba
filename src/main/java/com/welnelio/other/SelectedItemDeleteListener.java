/*
 * Delete button listener that removes the entry at its stored position from the selected list and
 * tells the adapter to redraw, which rebinds the rows with new positions.
 */
package com.welnelio.other;

import android.view.View;

class SelectedItemDeleteListener implements View.OnClickListener {
	final MeetingSelectedListAdapter adapter;
	private final int position;

	SelectedItemDeleteListener(MeetingSelectedListAdapter meetingSelectedListAdapter, int position) {
		this.adapter = meetingSelectedListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedItems.remove(this.position);
		adapter.notifyDataSetChanged();
	}
}
