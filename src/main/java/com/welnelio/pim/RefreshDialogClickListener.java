/*
 * On any dialog click, posts message 3 to the handler of the activity reached through the
 * ContactActionClickListener, then dismisses the stored AlertDialog rather than the one passed in.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.content.DialogInterface;

class RefreshDialogClickListener implements DialogInterface.OnClickListener {
	
	final ContactActionClickListener listener;
	private final AlertDialog dialog;

	RefreshDialogClickListener(ContactActionClickListener contactActionClickListener, AlertDialog dialog) {
		this.listener = contactActionClickListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int position) {
		// 刷新通话记录列表
		listener.activity.handler.sendEmptyMessage(3);
		
		dialog.dismiss();
	}
}
