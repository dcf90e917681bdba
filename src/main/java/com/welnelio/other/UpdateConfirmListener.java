/*
 * Starts the package download when the user accepts an update. The download address is built from
 * the activity's app token, the target is a Download folder under the file helper's root, and the
 * server's Apk value is the file name.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private final String apkPath;
    final VersionCheckCallback owner;

    UpdateConfirmListener(VersionCheckCallback versionCheckCallback, String apkPath) {
        this.owner = versionCheckCallback;
        this.apkPath = apkPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = "http://downloads.example/" + this.owner.activity.appToken;
        // The path ends with a separator so ApkDownloadTask can append the file name directly.
        String path = new StringBuilder(String.valueOf(this.owner.activity.apkFileHelper.getRootPath())).append("Download/").toString();
        new ApkDownloadTask(this.owner.activity, url, path, this.apkPath).execute(new Object[0]);
    }
}
