/*
 * Click handler for the help overlay's image view. On each click it only writes a verbose log
 * entry.
 */
package com.welnelio.util;

import android.util.Log;
import android.view.View;

class HelpOverlayClickListener implements View.OnClickListener {

	final HelpOverlayManager helper;

	HelpOverlayClickListener(HelpOverlayManager helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View view) {
		Log.v("ImageView", "is clicked");
	}

}
