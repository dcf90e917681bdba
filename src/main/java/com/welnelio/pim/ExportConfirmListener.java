/*
 * Once the export dialog is confirmed, starts an ExportContactsTask for the PimActivity reached
 * through the ExportDialogListener.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class ExportConfirmListener implements DialogInterface.OnClickListener {

	ExportConfirmListener(ExportDialogListener dialogListener) {
		this.listener = dialogListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		new ExportContactsTask(listener.activity).execute(new String[0]);
	}

	final ExportDialogListener listener;
}
