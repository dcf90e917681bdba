/*
 * OK-button handler for the upload result dialog. It does nothing, and the dialog closes through
 * the button's default dismissal.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final RecoveryUploadTask owner;

    NoOpDialogListener(RecoveryUploadTask recoveryUploadTask) {
        this.owner = recoveryUploadTask;
    }

    @Override
    public void onClick(DialogInterface dialog,
                                  int which) {
        return;
    }
}
