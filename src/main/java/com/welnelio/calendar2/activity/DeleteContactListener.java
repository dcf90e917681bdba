/*
 * Dialog button handler that removes, from the adapter's participant list, the entry found at the
 * position captured when the dialog was built, then refreshes the list; that position must still
 * point at the same entry when the button is pressed.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class DeleteContactListener implements DialogInterface.OnClickListener {
    final ContactsViewActivity activity;
    private final int position;

    public DeleteContactListener(ContactsViewActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.contactsAdapter.getParticipants().remove(this.activity.contactsAdapter.getParticipant(this.position));
        this.activity.contactsAdapter.notifyDataSetChanged();
    }
}
