/*
 * Deletes a contact through PimActivity's contactResolver and, on success, removes its row from
 * the list adapter; in both cases a toast reports the outcome.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

import com.welnelio.exchange2.R;

class DeleteContactListener implements DialogInterface.OnClickListener {

	DeleteContactListener(PimActivity pimActivity, String contactId,
			int position) {

		this.activity = pimActivity;
		
		this.contactId = contactId;
		this.position = position;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		boolean isSuccess = true;
		String message = activity.getString(R.string.pim_delete_contacts_fail);

		// isSuccess comes from deleteContact only when the contact exists. Otherwise the delete is
		// still attempted but its result is ignored, so a contact that is already gone counts as
		// deleted and its row at the stored position is removed.
		if (activity.contactResolver.contactExists(contactId)) {
			isSuccess = activity.contactResolver.deleteContact(contactId);
		} else {
			activity.contactResolver.deleteContact(contactId);
		}

		if (isSuccess) {
			// 移除列表
			activity.adapter.getItems().remove(position);
			// 刷新适配器
			activity.adapter.notifyDataSetChanged();
			message = activity.getString(R.string.pim_delete_contacts_success);
		}

		activity.showToast(message);
	}

	final PimActivity activity;
	private final String contactId;
	private final int position;

}
