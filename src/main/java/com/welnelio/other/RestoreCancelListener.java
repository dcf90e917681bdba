/*
 * Cancels the running APK search task, allowing it to be interrupted, when the restore dialog is
 * cancelled, then clears the activity's reference to it.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnCancelListener {
	final RestoreActivity activity;

	RestoreCancelListener(final RestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.apkSearchTask.cancel(true);
		activity.apkSearchTask = null;
	}
}
