/*
 * Handles messages from the restore APK search on the main thread. Codes 10000 (no SD card) and
 * 10003 (no APK) show toasts, 10001 shows the scanned path in the progress dialog, and 10002 asks
 * whether to install the found APK. The progress dialog is dismissed after every message except
 * 10001, which keeps it open while scanning continues.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnelio.exchange2.R;

import java.io.File;

class RestoreHandler extends Handler {
	final RestoreActivity activity;

	RestoreHandler(final RestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean isDismiss = true;
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 10000:
			// 无SD卡
			Toast.makeText(this.activity,
					R.string.restore_local_error_nosdcard, Toast.LENGTH_LONG)
					.show();
			break;
		case 10003:
			// 无apk文件
			Toast.makeText(this.activity, R.string.restore_local_error_noapk,
					Toast.LENGTH_LONG).show();
			break;
		// 一个一个apk遍历扫描
		case 10001:
			if (bundle != null) {
				String apkPath = bundle.getString("ApkAbsolutePath");
				if (apkPath != null) {
					if (this.activity.progressDialog.isShowing())
						this.activity.progressDialog.setMessage(apkPath);
				}
			}
			isDismiss = false;
			break;
		case 10002:
			// A 10002 message that has no data or no path becomes a new 10003 message, so the user
			// sees the no-APK toast.
			if (bundle == null) {
				// 当前消息仍在分发中，不能再次发送，改发新消息
				this.activity.handler.sendEmptyMessage(10003);
				break;
			}
			String installPath = bundle.getString("ApkAbsolutePath");
			if (installPath == null) {
				this.activity.handler.sendEmptyMessage(10003);
				break;
			}

			final File file = new File(installPath);

			// 弹出安装apk对话框
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					this.activity);
			alertDialog.setTitle(R.string.dialog_title);
			alertDialog.setMessage(String.format(activity
					.getString(R.string.restore_local_install), file.getName()));
			// Choosing yes passes the file to the activity's installApk through
			// RestoreInstallClickListener.
			alertDialog.setPositiveButton(R.string.dialog_yes,
					new RestoreInstallClickListener(this, file));
			alertDialog.setNegativeButton(R.string.dialog_no,
					new NoOpDialogClickListener(this));
			alertDialog.show();
			break;
		default:
			break;
		}
		if (isDismiss && this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}
		super.handleMessage(msg);
	}
}
