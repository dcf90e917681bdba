/*
 * Handles a choice in the phone row action dialog by opening a chat for that row's number with
 * preset text.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.provider.ContactsContract.RawContacts;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.cache.ChatUtils;

/**
 * 动作对话框监听事件
 * 
 */
class PhoneOptionsDialogListener implements DialogInterface.OnClickListener {

	private final int position;
	final ContactsDetailsActivity activity;
	PhoneOptionsDialogListener(ContactsDetailsActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the chosen dialog item: 0 uses the signature from the activity's
		// dao, 1 the share-text string resource, and other indexes do nothing, so these cases
		// follow the item order built by createActionDialog.
		switch (which) {
		case 0:
			String number = activity.adapter.getItems().get(position).get(RawContacts.Data.DATA1).toString();
			ChatUtils.openChat(activity
					, number
					, number
					, activity.dao.getSmsSignature());
			break;

		case 1:
			number = activity.adapter.getItems().get(position).get(RawContacts.Data.DATA1).toString();
			ChatUtils.openChat(activity
					, number
					, number
					, activity.getString(R.string.app_share_sms));
			break;

		default:
			break;
		}
	}
}
