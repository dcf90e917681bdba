/*
 * Dismisses the dialog and then finishes InterceptMessageActivity, so this button leaves the share
 * screen without starting the save task.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class CancelShareListener implements  DialogInterface.OnClickListener {
	
	CancelShareListener(InterceptMessageActivity interceptMessageActivity) {
		this.activity = interceptMessageActivity;
	}

	@Override
    public void onClick(DialogInterface dialog, int whichButton) {
    	dialog.dismiss();
    	activity.finish();
	}

	final InterceptMessageActivity activity;
}
