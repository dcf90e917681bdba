/*
 * When the dialog button is pressed, starts a ClearAllThread named Thread_callclearall, so
 * clearing the call log runs off the UI thread.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class ClearAllClickListener implements DialogInterface.OnClickListener {

	ClearAllClickListener(Dial2Activity dial2Activity) {
		this.activity = dial2Activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new ClearAllThread(this, "Thread_callclearall").start();
	}

	final Dial2Activity activity;
}
