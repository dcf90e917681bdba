/*
 * OK button handler for the upload result dialog. It does nothing itself and leaves the
 * AlertDialog's default dismissal on the button press to close the dialog.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class DismissOkListener implements android.content.DialogInterface.OnClickListener {
    final UploadCorrectionTask task;

    DismissOkListener(UploadCorrectionTask uploadcorrectiontask) {
        task = uploadcorrectiontask;
    }

    public void onClick(DialogInterface dialoginterface, int i) {}
}
