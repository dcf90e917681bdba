/*
 * Starts a new RepairContactsTask for the download task's activity when the repair button of the
 * save-error dialog built in DownloadContactsTask is pressed.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class RepairDialogClickListener implements DialogInterface.OnClickListener {
    final DownloadContactsTask task;

    RepairDialogClickListener(DownloadContactsTask downloadContactsTask) {
        this.task = downloadContactsTask;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        new RepairContactsTask(this.task.activity).execute(new String[0]);
    }
}
