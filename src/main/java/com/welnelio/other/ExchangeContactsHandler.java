/*
 * Handler that acts on the UI for messages sent to the contacts activity. Every message first
 * dismisses the progress dialog if it is showing. A what of 2000 shows an error dialog built from
 * the bundle's error text, and that dialog's OK button finishes the activity. A what of 2001 sets
 * the result to OK (-1) and finishes the activity; other values do nothing more.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welnelio.exchange2.R;

class ExchangeContactsHandler extends Handler {
	final MultiChooseExchangeContacts contacts;

	ExchangeContactsHandler(MultiChooseExchangeContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void handleMessage(Message param) {
		if (contacts.progressDialog.isShowing()) {
			contacts.progressDialog.dismiss();
		}

		switch (param.what) {
		case 2000:
			try {
				Bundle d = param.getData();
				StringBuilder err = new StringBuilder(String.valueOf(this.contacts.getString(R.string.multi_choose_exchangecontacts_message_error)));
				err.append(d.getString("error"));
				new AlertDialog.Builder(this.contacts)
						.setTitle(R.string.multi_choose_exchangecontacts_title)
						.setMessage(err.toString())
						.setPositiveButton(R.string.dialog_ok, new ErrorDialogOkListener(this)).create()
						.show();

				d.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2001:
			try {
				this.contacts.setResult(-1);
				this.contacts.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
