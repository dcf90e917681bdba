package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

/**
 * Resends a stored chat row (menu "Resend") through IMCoreService, then reloads the messages.
 * rowId is the row's cPk, toId the other party, text the message.
 */
class SendMessageTask extends AsyncTask<Void, Void, Boolean> {

	final ChatAndSmsActivity activity;
	final String toId;
	final String rowId;
	final String extension;
	final long timestamp;
	final String text;

	SendMessageTask(ChatAndSmsActivity activity, String toId, String rowId, String extension,
			long timestamp, String text) {
		this.activity = activity;
		this.toId = toId;
		this.rowId = rowId;
		this.extension = extension;
		this.timestamp = timestamp;
		this.text = text;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			activity.chatService.resendMessage(rowId, activity.boundAccount.getPinyin(),
					activity.boundAccount.getCompany(), toId, timestamp, text, extension, 0);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.reloadMessages();
	}
}
