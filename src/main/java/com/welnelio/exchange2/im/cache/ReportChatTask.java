/*
 * Sends one delivery receipt in the background, stamped with the current time. ReceiveChatTask
 * starts it through ChatManager.reportChat after each command 1 message.
 */
package com.welnelio.exchange2.im.cache;

import android.os.AsyncTask;

import com.welnelio.exchange2.im.model.ChatMessage2;

class ReportChatTask extends AsyncTask<String, Void, Boolean> {
	final ChatManager manager;

	/**
	 * Holds the packet id when started by reportChat.
	 */
	private final String chatId;
	private final String jid;
	private final String toId;
	private final String sendNo;

	ReportChatTask(ChatManager manager, String chatId, String jid,
			String toId, String sendNo) {
		super();

		this.manager = manager;
		this.chatId = chatId;
		this.jid = jid;
		this.toId = toId;
		this.sendNo = sendNo;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean returnValue = true;

		try {
			long currentDate = System.currentTimeMillis();

			if (manager.networkChecker.isNetworkAvailable()) {
				ChatMessage2 message = new ChatMessage2();
				message.chatId = chatId;
				message.jid = jid;
				message.toId = toId;
				message.date = currentDate;
				message.sendNO = sendNo;

				// Send failures are only logged, so the result stays true. Offline, nothing is
				// sent and nothing is retried.
				try {
					manager.httpClient.sendDeliveryReceipt(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = false;
		}

		return returnValue;
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {

	}
}
