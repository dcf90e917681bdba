/*
 * Finishes the CallLogDetailActivity it holds when the view is clicked, closing the call-log
 * detail screen.
 */
package com.welnelio.pim;

import android.view.View;

class CloseDetailListener implements View.OnClickListener {

	CloseDetailListener(CallLogDetailActivity callLogDetailActivity) {
		this.activity = callLogDetailActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final CallLogDetailActivity activity;
}
