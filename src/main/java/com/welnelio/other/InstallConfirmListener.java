/*
 * Install action for a finished download. It joins the task's directory and file name into the
 * package path and passes it to the activity's installApk.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class InstallConfirmListener implements DialogInterface.OnClickListener {
    final ApkDownloadTask owner;

    InstallConfirmListener(ApkDownloadTask apkDownloadTask) {
        this.owner = apkDownloadTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the same concatenation the task used to create the file, so the path points at the
        // written package.
        String apkFilePath = new StringBuilder(String.valueOf(this.owner.destDir)).append(this.owner.fileName).toString();
        this.owner.activity.installApk(apkFilePath);
    }
}
