/*
 * Error dialog button handler that finishes the contact chooser, which it reaches through the
 * handler that built the dialog.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {
    final ContactsChooseHandler handler;

    public ErrorDialogListener(ContactsChooseHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.handler.contactsChooser.finish();
    }
}
