/*
 * Confirm handler that removes the attendee at a fixed list position from the adapter's
 * participant list and redraws the list.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class RemoveAttendeeListener implements DialogInterface.OnClickListener {

    final TransferAttendeeActivity activity;
    private final int position;

    RemoveAttendeeListener(TransferAttendeeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The item is looked up by its position at click time, then removed from the backing list
        // by object.
        activity.attendeeAdapter.getParticipants().remove(activity.attendeeAdapter.getItem(position));
        activity.attendeeAdapter.notifyDataSetChanged();
    }
}
