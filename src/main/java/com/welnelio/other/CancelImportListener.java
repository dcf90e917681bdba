/*
 * Dialog button handler that clears the import task's activity running flag and then cancels the
 * dialog it was pressed in.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class CancelImportListener implements DialogInterface.OnClickListener {
    final ImportContactsTask task;

    CancelImportListener(ImportContactsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.running = false;
        dialog.cancel();
    }
}
