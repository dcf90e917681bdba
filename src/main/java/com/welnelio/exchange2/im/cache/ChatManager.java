/*
 * Process-wide hub for chat messages: it writes rows through the chat content provider and hands
 * network work to AsyncTask subclasses in this package. Sending inserts an outgoing row first,
 * then sends it over ChatInterfaceClient. On the reply it updates the row's cRead, server date,
 * packet id and send number. Incoming JSON goes to ReceiveChatTask and delivery receipts go to
 * ReportChatTask. The package-private fields are the shared state those tasks read through the
 * manager.
 */
package com.welnelio.exchange2.im.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.im.model.ChatMessage2;
import com.welnelio.exchange2.im.model.Summary;
import com.welnelio.exchange2.im.soap.ChatInterfaceClient;
import com.welnelio.exchange2.im.provider.ChatProvider;
import com.welnelio.exchange2.im.service.NotificationListener;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.Contacts;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class ChatManager {
	/**
	 * Created lazily by getInstance and then shared by every caller and task.
	 */
	private static ChatManager instance;
	private ContentResolver resolver;

	ExchangeApp app;
	com.welnelio.util.HttpClient networkChecker;
	ChatInterfaceClient httpClient;
	ConfigDao settings;
	AccountDao accountManager;
	/**
	 * ReceiveChatTask calls onNotification on this after each new incoming row, so a listener must
	 * be set before incoming messages are handled.
	 */
	NotificationListener listener;
	/**
	 * Set by AliasSyncTask to the account it chooses to bind as push alias.
	 */
	ContactBase account;
	private com.welnelio.exchange2.dao.ContactDao contactsManager;

	private ChatManager() {
		this.app = ExchangeApp.getInstance();
		this.resolver = app.getContentResolver();
		this.httpClient = new ChatInterfaceClient();
		this.networkChecker = new com.welnelio.util.HttpClient(app);
		this.settings = new ConfigDao(app.getDatabase());
		this.contactsManager = new com.welnelio.exchange2.dao.ContactDao(
				app.getDatabase());
		this.accountManager = new AccountDao(app.getDatabase());
	}

	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}

		return instance;
	}

	/**
	 * Reports whether any row already carries this packet id, using a count(1) projection. A null
	 * or empty id gives false without a query. ReceiveChatTask uses it to skip duplicate
	 * deliveries.
	 */
	final boolean hasPacket(String packetId) {
		boolean returnValue = false;
		if (!TextUtils.isEmpty(packetId)) {
			Cursor cursor = null;
			cursor = resolver.query(ChatProvider.CONTENT_URI,
					new String[] { "count(1) as cnt" },
					"cPacketId = ?", new String[] { packetId },
					null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getInt(0) > 0) {
					returnValue = true;
				}
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return returnValue;
	}

	/**
	 * Inserts one T_Chat row and returns the provider's URI for it. Direction is 1 for outgoing
	 * and 0 for incoming messages, and readState is stored as cRead.
	 */
	final Uri insertChat(int direction, String jId, String deviceId,
			String message, String extension, int msgType, int readState,
			long date, String packetId, String sendNO) {
		ContentValues values = new ContentValues();

		values.put("cDirection", direction);
		values.put("cOwnerId", jId);
		values.put("cToId", deviceId);
		values.put("cMessage", message);
		values.put("cExtension", extension);
		values.put("cMsgType", msgType);
		values.put("cRead", readState);
		values.put("cDate", date);
		values.put("cPacketId", packetId);
		values.put("cSendNO", sendNO);

		return resolver.insert(ChatProvider.CONTENT_URI, values);
	}

	/**
	 * Records a server acknowledgement on row chatId. The server date replaces the local one, and
	 * the packet id and send number are stored with it. Every shown caller passes readState 1.
	 */
	final void updateChatDate(String chatId, long date, int readState,
			String packetId, String sendNO) {
		ContentValues values = new ContentValues();

		values.put("cDate", date);
		values.put("cRead", readState);
		values.put("cPacketId", packetId);
		values.put("cSendNO", sendNO);

		// The row URI is the T_Chat path plus the row id, so chatId must be the id taken from
		// insertChat's returned URI.
		Uri uri = Uri.parse("content://com.welnelio.exchange2.im.provider.Chat/T_Chat/" + chatId);
		resolver.update(uri, values, null, null);
	}

	/**
	 * Same update as updateChatDate but with cRead fixed at 1. sendChat and ResendChatTask use it
	 * for rows that already exist.
	 */
	final void markChatReceived(String chatId, long date, String packetId,
			String sendNO) {
		ContentValues values = new ContentValues();

		values.put("cDate", date);
		values.put("cRead", 1);
		values.put("cPacketId", packetId);
		values.put("cSendNO", sendNO);

		Uri uri = Uri.parse("content://com.welnelio.exchange2.im.provider.Chat/T_Chat/" + chatId);
		resolver.update(uri, values, null, null);
	}

	/**
	 * Sets cRead to 2 on every row with this packet id; ReceiveChatTask calls it for command 2.
	 */
	final void markPacketRead(String packetId) {
		ContentValues values = new ContentValues();

		values.put("cRead", 2); // Is Read

		final String selection = "cPacketId=?";

		resolver.update(ChatProvider.CONTENT_URI, values, selection,
				new String[] { packetId });
	}

	/**
	 * Sends an already stored row again without inserting a new one. It returns 0 on a status 0
	 * reply, after markChatReceived, and 1011 on status 1011. A timeout or unknown host gives -2,
	 * and anything else gives -1. Offline it returns -1 without touching the row.
	 */
	public int sendChat(String chatId, String jId, String fromId,
			String toId, long date, String content, String sendNo, int msgType) {
		int returnValue = -1;

		try {
			if (networkChecker.isNetworkAvailable()) {
				ChatMessage2 message = new ChatMessage2();
				message.jid = jId;
				message.deviceId = fromId;
				message.toId = toId;
				message.date = date;
				message.content = content;
				message.extension = sendNo;
				message.msgType = msgType;

				try {
					Summary summary = httpClient.sendMessage(message);

					if (summary != null) {
						if (summary.status == 0) {
							markChatReceived(chatId, summary.date,
									summary.packetId,
									summary.sendNO);
							returnValue = 0;
						} else if (summary.status == 1011) {
							returnValue = 1011;
						}
					} else {
						returnValue = -1;
					}
				} catch (SocketTimeoutException ste) {
					returnValue = -2;
					ste.printStackTrace();
				} catch (UnknownHostException uhe) {
					returnValue = -2;
					uhe.printStackTrace();
				} catch (Exception e) {
					returnValue = -1;
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			returnValue = -1;
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * Stores the message as an outgoing row, then sends it on the calling thread and returns the
	 * same codes as sendChat. Every failed send resets the row to cRead 0 with an empty packet id
	 * and send number "0". Offline, the row is stored with cRead 0 and -1 is returned without
	 * sending.
	 */
	public int sendChatSync(String jId, String fromId, String toId,
			String content, String sendNo, int msgType) {
		String chatId = "";
		try {
			final long currentDate = System.currentTimeMillis();

			if (networkChecker.isNetworkAvailable()) {
				ChatMessage2 message = new ChatMessage2();
				message.jid = jId;
				message.deviceId = fromId;
				message.toId = toId;
				message.date = currentDate;
				message.content = content;
				message.extension = sendNo;
				message.msgType = msgType;

				Uri uri = insertChat(1, jId, toId, content, sendNo, msgType, 1,
						currentDate, "", "0");

				// For a returned URI whose path is T_Chat/42 the segments are [T_Chat, 42], so
				// chatId becomes "42".
				List<String> segments = uri.getPathSegments();
				chatId = segments.get(1);

				try {
					Summary summary = httpClient.sendMessage(message);

					if (summary != null) {
						if (summary.status == 0) {
							updateChatDate(chatId, summary.date, 1,
									summary.packetId,
									summary.sendNO);

							return 0;
						} else if (summary.status == 1011) {
							updateChatStatus(chatId, 0, "", "0");
							return 1011;
						}
						updateChatStatus(chatId, 0, "", "0");
						return -1;
					}
					updateChatStatus(chatId, 0, "", "0");
					return -1;
				} catch (SocketTimeoutException ste) {
					updateChatStatus(chatId, 0, "", "0");
					ste.printStackTrace();
					return -2;
				} catch (UnknownHostException uhe) {
					updateChatStatus(chatId, 0, "", "0");
					uhe.printStackTrace();
					return -2;
				} catch (Exception e) {
					updateChatStatus(chatId, 0, "", "0");
					e.printStackTrace();
					return -1;
				}
			}
			else {
				Uri uri = insertChat(1, jId, toId, content, sendNo, msgType, 0,
						currentDate, "", "0");

				List<String> segments = uri.getPathSegments();
				chatId = segments.get(1);
				return -1;
			}
		} catch (Exception e) {
			// chatId is still empty if the failure came before or during the insert, so there is
			// no row to reset.
			if (!TextUtils.isEmpty(chatId)) {
				updateChatStatus(chatId, 0, "", "0");
			}

			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Marks row chatId with the given state; every shown caller passes cRead 0, an empty packet id
	 * and send number "0". Unlike updateChatDate it leaves cDate at the local send time.
	 */
	void updateChatStatus(String chatId, int readState, String packetId,
			String sendNO) {
		ContentValues values = new ContentValues();

		values.put("cRead", readState);
		values.put("cPacketId", packetId);
		values.put("cSendNO", sendNO);

		Uri uri = Uri.parse("content://com.welnelio.exchange2.im.provider.Chat/T_Chat/" + chatId);
		resolver.update(uri, values, /* where */null, null);
	}

	/*
	 * 不管发送状态成功与否，都先记录下来，发送状态以标志为准
	 */
	public void sendChatAsync(String jId, String fromId, String toId,
			String content, String sendNo, int msgType) {
		// Online, the row is stored with cRead 1 before SendChatTask runs, and that task resets it
		// to 0 if the send fails. Offline, the row is stored with cRead 0 and nothing is sent.
		try {
			final long currentDate = System.currentTimeMillis();

			if (networkChecker.isNetworkAvailable()) {
				ChatMessage2 message = new ChatMessage2();
				message.jid = jId;
				message.deviceId = fromId;
				message.toId = toId;
				message.date = currentDate;
				message.content = content;
				message.extension = sendNo;
				message.msgType = msgType;

				Uri uri = insertChat(1, jId, toId, content, sendNo, msgType, 1,
						currentDate, "", "0");

				List<String> segments = uri.getPathSegments();
				String chatId = segments.get(1);

				// The task's chatId argument receives this row id.
				new SendChatTask(this, message, chatId).execute();
			}
			else {
				insertChat(1, jId, toId, content, sendNo, msgType, 0,
						currentDate, "", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The packet id travels as the receipt's chatId. ReceiveChatTask passes the message's toId as
	 * jId and the sender as deviceId.
	 */
	public void reportChat(String packetId, String jId, String deviceId,
			String sendNO) {
		new ReportChatTask(this, packetId, jId, deviceId, sendNO).execute();
	}

	/**
	 * Parsing and storing happen in ReceiveChatTask, which passes ownerId to insertChat and to the
	 * listener.
	 */
	public void receiveJson(String ownerId, String json) {
		new ReceiveChatTask(this, json, ownerId).execute();
	}

	public void setListener(NotificationListener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	/**
	 * Returns the company of the best contact match for this number, or the address itself when no
	 * match is found.
	 */
	public String getContactName(String address) {
		String result = address;

		Contacts contact = contactsManager
				.findBestContactByNumber(address);

		if (contact != null) {
			result = contact.getCompany();
		}

		return result;
	}

	/**
	 * rowId becomes the task's chatId, the row that markChatReceived updates on success.
	 */
	public void resendChat(String rowId, String jId, String deviceId,
			String toId, long date, String content, String extension,
			int msgType) {
		new ResendChatTask(this, jId, deviceId, toId, date, content,
				extension, msgType, rowId).execute();
	}

	/**
	 * Runs AliasSyncTask, which does nothing once an alias is stored.
	 */
	public void syncAliasTags() {
		new AliasSyncTask(this).execute();
	}
}
