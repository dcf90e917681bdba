/*
 * Second half of ChatManager.sendChatAsync, which inserts the row and starts this task only when
 * the network was reported available. doInBackground sends the prepared message and writes the
 * outcome into that row. Success stores the server date, packet id and send number with cRead 1;
 * any failure stores cRead 0 with an empty packet id. onPostExecute runs on the UI thread,
 * switches an open chat screen to SMS mode when the receiver is unregistered, and shows a toast
 * for each failure code.
 */
package com.welnelio.exchange2.im.cache;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsActivity;
import com.welnelio.exchange2.im.model.ChatMessage2;
import com.welnelio.exchange2.im.model.Summary;
import com.welnelio.util.ActivityStack;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Sends a message whose row was already inserted. chatId holds that row's id, not a server
 * packet id. Results: 0 sent, 1011 receiver unregistered, -2 timeout or unknown host, -1 any other
 * failure.
 */
class SendChatTask extends AsyncTask<String, Void, Integer> {
	final ChatManager manager;
	private final String chatId;
	private final ChatMessage2 message;

	SendChatTask(ChatManager manager, ChatMessage2 message, String chatId) {
		super();

		this.manager = manager;
		this.message = message;
		this.chatId = chatId;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Defaults to 1011, so only the status 1011 branch leaves it unchanged.
		int returnValue = 1011;

		try {
			// There is no network check here; the caller checked before inserting the row.
			Summary summary = manager.httpClient.sendMessage(message);

			if (summary != null) {
				if (summary.status == 0) {
					manager.updateChatDate(chatId, summary.date, 1,
							summary.packetId, summary.sendNO);
					returnValue = 0;
				} else if (summary.status == 1011) {
					// A 1011 reply also resets the row, so it ends as not sent, the same as any
					// other failure.
					manager.updateChatStatus(chatId, 0, "", "0");
				} else {
					manager.updateChatStatus(chatId, 0, "", "0");
					returnValue = -1;
				}
			} else {
				manager.updateChatStatus(chatId, 0, "", "0");
				returnValue = -1;
			}
		} catch (SocketTimeoutException ste) {
			manager.updateChatStatus(chatId, 0, "", "0");
			returnValue = -2;
			ste.printStackTrace();
		} catch (UnknownHostException uhe) {
			manager.updateChatStatus(chatId, 0, "", "0");
			returnValue = -2;
			uhe.printStackTrace();
		} catch (Exception e) {
			manager.updateChatStatus(chatId, 0, "", "0");
			returnValue = -1;
			e.printStackTrace();
		}

		return returnValue;
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			ActivityStack activityStack = ActivityStack.getInstance();
			if (activityStack.size() > 0) {
				Activity topActivity = activityStack
						.getActivity(activityStack.size() - 1);
				// The mode switch happens only on 1011 with the chat screen on top; the toast
				// below shows in either case.
				if (topActivity instanceof ChatAndSmsActivity
						&& result == 1011) {
					ChatAndSmsActivity activity = (ChatAndSmsActivity)topActivity;

					// 切换到短信模式
					activity.modeButton.performClick();
					manager.settings
							.setValue(
									com.welnelio.exchange2.dao.ConfigKey.ChatAndSmsMode,
									"1");
					activity.contentInput
							.setText(manager.app
									.getString(R.string.app_share_sms_free_chat)
									+ " "
									+ manager.settings.getShareSuffix());
				}
			}

			// Result 0 hits the default case, so success shows nothing; 1011 gets the long toast.
			switch (result) {
			case -2:
				Toast.makeText(manager.app,
						R.string.chat_toast_send_network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(manager.app, R.string.chat_toast_send_failure,
						Toast.LENGTH_SHORT).show();
				break;
			case 1011:
				Toast.makeText(manager.app,
						R.string.chat_toast_send_receiver_unregister,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
