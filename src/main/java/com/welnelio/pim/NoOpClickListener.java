/*
 * Click listener that ignores clicks; PhoneDetailsAdapter sets it on the SMS area of non-mobile
 * numbers.
 */
package com.welnelio.pim;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

		final PhoneDetailsAdapter adapter;
		NoOpClickListener(PhoneDetailsAdapter adapter) {
			this.adapter = adapter;
		}
		@Override
		public void onClick(View v) {
			// do nothing
		}

	}
