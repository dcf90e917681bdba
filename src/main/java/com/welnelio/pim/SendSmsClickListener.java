/*
 * Opens a chat for the phone number of the row it was created for, with the details activity's SMS
 * signature from its dao as the text.
 */
package com.welnelio.pim;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import com.welnelio.exchange2.im.cache.ChatUtils;

class SendSmsClickListener implements View.OnClickListener {

		private final int position;
		final PhoneDetailsAdapter adapter;
		SendSmsClickListener(PhoneDetailsAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			String number = adapter.getItems().get(position).get(
					Phone.NUMBER).toString();
			ChatUtils.openChat(adapter.activity, number, number, adapter.activity.dao
					.getSmsSignature());
		}

	}
