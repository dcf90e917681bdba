package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

/**
 * Sends the typed text as chat to the open conversation through IMCoreService (stored first,
 * then sent), then reloads the messages.
 */
class SendChatTask extends AsyncTask<Void, Void, Boolean> {

	final ChatAndSmsActivity activity;
	final String msg;

	SendChatTask(ChatAndSmsActivity activity, String msg) {
		this.activity = activity;
		this.msg = msg;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			activity.chatService.sendMessage(activity.boundAccount.getPinyin(),
					activity.boundAccount.getCompany(),
					activity.conversation.getRecipientNames(), msg, "", 0);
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
