/*
 * Handles one push payload off the UI thread. Command 1 stores a new incoming message unless its
 * guid is already stored, notifies the listener and sends a delivery receipt. Command 2 marks
 * every row with that guid as read, and other commands are ignored. The read state a new row gets,
 * and which refreshes run, depend on whether the top activity is a chat screen and whose
 * conversation it shows.
 */
package com.welnelio.exchange2.im.cache;

import android.app.Activity;
import android.os.AsyncTask;

import com.welnelio.exchange2.im.activity.ChatAndSmsActivity;
import com.welnelio.util.ActivityStack;

import org.json.JSONObject;

class ReceiveChatTask extends AsyncTask<String, Void, Boolean> {
	final ChatManager manager;

	private final String json;
	private final String ownerId;

	ReceiveChatTask(ChatManager manager, String json, String ownerId) {
		super();
		this.manager = manager;
		this.json = json;
		this.ownerId = ownerId;
	}

	/**
	 * The payload comes from the constructor; the execute arguments are ignored.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		boolean returnValue = true;
		long date = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);

			int command = jsonObject.getInt("command");

			String packetId = jsonObject.getString("guid");

			switch (command) {
			case 1:
				String fromId = jsonObject.getString("fromId");
				String toId = jsonObject.getString("toId");
				// content first holds the date text and is then reused for the extension field.
				String content = jsonObject.getString("date");
				date = ChatUtils.parseDate(content);
				if (date == 0) {
					date = System.currentTimeMillis(); // 如果转换失败，取本地时间
				}
				content = jsonObject.getString("extension");
				int msgType = jsonObject.getInt("msgType");
				String sendNo = jsonObject.getString("sendno");

				// Insert Received Message
				ActivityStack activityStack = ActivityStack.getInstance();
				if (activityStack.size() > 0) {
					Activity topActivity = activityStack
							.getActivity(activityStack.size() - 1);
					if (topActivity instanceof ChatAndSmsActivity) {
						ChatAndSmsActivity activity = (ChatAndSmsActivity)topActivity;

						// A message for the conversation already open is stored with cRead 1;
						// every other case stores cRead 0.
						if (fromId.equals(activity.jabberId)) {
							if (!manager.hasPacket(packetId)) {
								manager.insertChat(0, toId, fromId, ownerId, content,
										msgType, 1, date, packetId, sendNo);
								manager.listener.onNotification(fromId, ownerId);
							}

							// The receipt is sent even when hasPacket found a duplicate.
							manager.reportChat(packetId, toId, fromId, sendNo);
						} else {
							// Observers are off during the insert and back on before
							// reloadConversations and notifyObservers run; then the open screen
							// reloads its own messages.
							activity.unregisterObservers();

							if (!manager.hasPacket(packetId)) {
								manager.insertChat(0, toId, fromId, ownerId, content,
										msgType, 0, date, packetId, sendNo);
								manager.listener.onNotification(fromId, ownerId);
							}

							activity.registerObservers();

							manager.reportChat(packetId, toId, fromId, sendNo);

							ChatAndSmsCache cache = ChatAndSmsCache.getInstance(manager.app);
							cache.reloadConversations();
							cache.notifyObservers();

							// Update message status
							activity.reloadMessages();
						}
					} else {
						// With another screen on top, or with an empty stack below, the row is
						// stored with cRead 0, followed by the notification and the receipt.
						if (!manager.hasPacket(packetId)) {
							manager.insertChat(0, toId, fromId, ownerId, content,
									msgType, 0, date, packetId, sendNo);
							manager.listener.onNotification(fromId, ownerId);
						}

						manager.reportChat(packetId, toId, fromId, sendNo);
					}
				} else {
					if (!manager.hasPacket(packetId)) {
						manager.insertChat(0, toId, fromId, ownerId, content,
								msgType, 0, date, packetId, sendNo);
						manager.listener.onNotification(fromId, ownerId);
					}

					manager.reportChat(packetId, toId, fromId, sendNo);
				}
				break;
			case 2:
				manager.markPacketRead(packetId); // Update message status
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A missing JSON field or any exception in the calls ends the task with false, and
			// onPostExecute ignores that result.
			returnValue = false;
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {

	}
}
