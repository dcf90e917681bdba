/*
 * OK-button handler for the correction result dialog. It does nothing itself, leaving the dialog's
 * default dismissal.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener {
	
	final ErrorReportTask task;
	
	NoOpClickListener2(final ErrorReportTask task){
		this.task = task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
