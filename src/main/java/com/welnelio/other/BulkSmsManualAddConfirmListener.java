/*
 * Positive-button handler of the manual entry dialog. It turns the comma-separated numbers typed
 * into the EditText into phone-only ContactKey entries in recipientSet, then posts message 2003 to
 * rebuild the list.
 */
package com.welnelio.other;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.welnelio.exchange2.model.ContactKey;

class BulkSmsManualAddConfirmListener implements
		DialogInterface.OnClickListener {
	private final EditText input;
	final AddNumbersClickListener owner;

	BulkSmsManualAddConfirmListener(AddNumbersClickListener owner, EditText et) {
		this.owner = owner;
		this.input = et;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			String value = input.getText().toString().trim();
			// Full-width commas are normalized first. For example, "138，139, ,140" splits into
			// four pieces, the blank one is skipped, and three entries are added.
			value = value.replace('，', ',');
			if (value != null && !value.equals("")) {
				String[] mobiles = value.split(",");
				for (String s : mobiles) {
					s = s.trim();
					if (!s.equals("")) {
						ContactKey rec = new ContactKey();
						rec.setAccountId("");
						rec.setName("");
						rec.setEmail("");
						rec.setPhone(s);
						owner.activity.recipientSet.add(rec);
					}
				}
				// Posted whenever the trimmed text was non-empty, even if every piece was blank
				// and nothing was added.
				Message msg = new Message();
				msg.what = 2003;
				owner.activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
