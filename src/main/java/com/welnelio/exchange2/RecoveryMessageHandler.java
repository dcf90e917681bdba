/*
 * Turns numbered messages from the recovery screen into UI updates on the handler's thread: list
 * refreshes, toasts and a result dialog. Codes 1000 and 1001 refresh RecoveryActivity.adapter, and
 * codes 1002 to 1013 report commit, network and offline-queue outcomes. Unknown codes are ignored.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RecoveryMessageHandler extends Handler {
	final RecoveryActivity activity;

	RecoveryMessageHandler(RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Returning early keeps toasts and dialogs from appearing on an activity that is already
		// closing.
		if (activity.isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		switch (msg.what) {
		case 1000:
			try {
				RecoveryActivity.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1001:
			try {
				// The displayed list is rebuilt from filteredLogs on this thread, and only then is
				// the adapter told to redraw.
				activity.adapterLogs.clear();
				activity.adapterLogs.addAll(activity.filteredLogs);
				RecoveryActivity.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1002:
			Toast.makeText(activity, R.string.recovery_commit_failure1,
					Toast.LENGTH_LONG).show();
			break;
		case 1003:
			Toast.makeText(activity, R.string.recovery_commit_failure2,
					Toast.LENGTH_LONG).show();
			break;
		case 1005:
			Toast.makeText(activity, R.string.recovery_commit_failure3,
					Toast.LENGTH_LONG).show();
			break;
		// 1006 is what RecoverySendThread posts when an edited field contains a reserved
		// character.
		case 1006:
			Toast.makeText(activity, R.string.recovery_commit_failure4,
					Toast.LENGTH_LONG).show();
			break;
		// Codes 1004, 1007 and 1008 carry their text in the message data under the keys Error,
		// Success and Again. getString returns null when a key is missing.
		case 1004:
			bundle = msg.getData();
			String errorMsg = bundle.getString("Error");
			Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
			break;
		case 1007:
			bundle = msg.getData();
			String resultMsg = bundle.getString("Success");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.app_name);
			builder.setMessage(resultMsg);
			builder.setPositiveButton(R.string.dialog_ok,
					new RecoveryMessageDialogListener(this));
			builder.show();
			break;
		case 1008:
			bundle = msg.getData();
			String againMsg = bundle.getString("Again");
			Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
			toast.setText(againMsg);
			toast.show();
			break;
		case 1009:
			Toast.makeText(activity, R.string.network_error_unknow,
					Toast.LENGTH_LONG).show();
			break;
		case 1010:
			Toast.makeText(activity, R.string.network_error_unlink,
					Toast.LENGTH_LONG).show();
			break;
		case 1011:
			Toast.makeText(activity, R.string.network_error_wap,
					Toast.LENGTH_LONG).show();
			break;
		// 1012 and 1013 come from RecoveryCorrectionConfirmListener after it stores, or fails to
		// store, a queued correction.
		case 1012:
			Toast.makeText(activity, com.welnelio.exchange2.R.string.cache_request_commit_msg_success,
					Toast.LENGTH_LONG).show();
			break;
		case 1013:
			Toast.makeText(activity, com.welnelio.exchange2.R.string.cache_request_commit_msg_failure,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
