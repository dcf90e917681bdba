/*
 * Dialog button handler whose click does nothing; choosing that button simply lets the dialog
 * close.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final TransferAttendeeActivity activity;

    NoOpClickListener(TransferAttendeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }
}
