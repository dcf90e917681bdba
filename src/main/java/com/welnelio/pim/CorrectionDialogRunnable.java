/*
 * RecoverySendThread posts this to the activity handler when no network is available, so the
 * dialog is built on the handler's thread rather than on the worker. It asks whether to cache the
 * request. Yes passes header, cId and content to CorrectionConfirmListener2 to store; no drops the
 * request through CorrectionCancelListener2.
 */
package com.welnelio.pim;

import android.app.AlertDialog;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.AccountInfo;

class CorrectionDialogRunnable implements Runnable {
	final RecoverySendThread sendThread;
	private final AccountInfo header;
	private final String cId;
	private final String content;

	CorrectionDialogRunnable(RecoverySendThread recoverySendThread,
			AccountInfo header, String cId, String content) {
		this.sendThread = recoverySendThread;
		this.header = header;
		this.cId = cId;
		this.content = content;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(sendThread.owner.activity)
				.setTitle("纠错提示")
				.setMessage(
						sendThread.owner.activity
								.getString(R.string.cache_request_msg))// 缓存请求提示
				.setNeutralButton(
						sendThread.owner.activity.getString(R.string.dialog_yes),
						new CorrectionConfirmListener2(this, header,
								cId, content))
				.setNegativeButton(
						sendThread.owner.activity.getString(R.string.dialog_no),
						new CorrectionCancelListener2(this)).create().show();

	}
}
