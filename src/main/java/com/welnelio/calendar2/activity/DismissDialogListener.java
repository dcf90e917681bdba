/*
 * Dialog button handler that does nothing itself, so pressing the button only lets the dialog's
 * default dismissal happen.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ContactsViewActivity ContactsActivity;

    public DismissDialogListener(ContactsViewActivity ContactsActivity) {
        this.ContactsActivity = ContactsActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
