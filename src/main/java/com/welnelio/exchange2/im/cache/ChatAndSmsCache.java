/*
 * Combines the phone's SMS store and the app's T_Chat chat table into one conversation list and
 * into paged message lists per phone number, and names the people in them from the exchange
 * contacts and the PIM contacts. loadConversations reads the SMS threads and their canonical
 * addresses, folds in one chat row per cToId, sorts the result and passes it through
 * applyContactNames. That list is cached in conversations, loaded on construction and loaded again
 * whenever it is found empty. The two message loaders each run two raw queries, merge and sort the
 * rows and trim them to the page size. Sending, deleting and marking read are handed to task
 * objects that get this cache, and listeners register through the Observable held here.
 */
package com.welnelio.exchange2.im.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsActivity;
import com.welnelio.exchange2.im.model.ChatMessage;
import com.welnelio.exchange2.im.model.ChatThread;
import com.welnelio.exchange2.im.model.Channel;
import com.welnelio.exchange2.im.model.MessageList;
import com.welnelio.exchange2.im.provider.ChatProvider;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.model.Contacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Holds one cached conversation list plus query helpers that read the SMS content provider,
 * ChatProvider and the app database through the Context given at construction.
 */
public class ChatAndSmsCache {
	
	/**
	 * Lazily created by getInstance and kept for the life of the process once set.
	 */
	private static ChatAndSmsCache instance;
	
	/**
	 * Created with this cache as its argument; addObserver, removeObserver and notifyObservers all
	 * go through it.
	 */
	private Observable observable = new CacheObservable(this);
	
	/**
	 * Replaced as a whole by reloadConversations and never edited in place here, so callers of
	 * getConversations may still hold the previous list.
	 */
	private List<ChatThread> conversations = new ArrayList<ChatThread>();
	
	/**
	 * Supplies the ContentResolver for every provider query and the Resources for the contact
	 * icons.
	 */
	Context context;
	
	/**
	 * Columns are read by position in loadConversations: 0 thread id, 1 message_count, 2 date, 3
	 * snippet, 4 read, 6 snippet_cs, 7 the space-separated recipient ids. Reordering them breaks
	 * those reads.
	 */
	public static final String[] conversationColumns = new String[] {
		"_id", "message_count",
		"date", "snippet",
		"read", "type",
		"snippet_cs", "recipient_ids"};
	
	public static final String[] messageColumns =
		new String[] {"_id", "thread_id", "address",
			"body", "date", "type"};
	
	/**
	 * Used as the projection for the grouped chat query in loadConversations; the other queries
	 * look columns up by name with getColumnIndex.
	 */
	public static final String[] chatColumns = 
		new String[] {"cPk", "cOwnerId", "cToId",
		"cDirection", "cDate", "cMessage",
		"cExtension", "cMsgType", "cRead", "cPacketId"};
	
	public static final String[] contactColumns = 
         new String[] {"contact_id", "data1",
		"display_name", "photo_id"};
	
	/**
	 * Decides the final order of the merged SMS and chat threads in loadConversations.
	 */
	private ThreadDateComparator conversationComparator = new ThreadDateComparator();
	
	/**
	 * Orders the merged SMS and chat messages before the page is trimmed, so it decides which rows
	 * the trim drops.
	 */
	private RecordTimeComparator messageComparator = new RecordTimeComparator();
	
	private ChannelComparator pendingContacts = new ChannelComparator();
	
	private ContactTimeComparator contactCache = new ContactTimeComparator();
	
	/**
	 * Loads the conversation list at once, so constructing the cache queries the providers and the
	 * database.
	 */
	public ChatAndSmsCache(Context context) {
		this.context = context;
		reloadConversations();
	}
	
	/**
	 * The Context of the first call is the one kept; contexts passed on later calls are ignored.
	 */
	public static ChatAndSmsCache getInstance(Context context){
		if(instance == null){
			instance = new ChatAndSmsCache(context);
		}
		return instance;
	}
	
	  /**
	   * The intent's data is the conversations URI with the thread id appended. A chat-only thread
	   * has threadId -1, so its URI ends in "/-1". The whole thread and its recipient names travel
	   * as extras.
	   */
	  public static void openConversation(Context context, ChatThread conversation)
	  {
	    Intent intent = new Intent(context, ChatAndSmsActivity.class);
	    String str = String.valueOf(conversation.threadId);
	    Uri conversationUri = Uri.withAppendedPath(SmsUris.conversationsUri, str);
	    intent.setData(conversationUri);
	    intent.putExtra("Extra_Key_Conversation_Model", conversation);
	    intent.putExtra("Extra_Key_JabberID", conversation.getRecipientNames());
	    context.startActivity(intent);
	  }
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Loads one page of messages older than timestamp for one number, taking up to pageSize SMS
	 * rows and up to pageSize chat rows, then merging, sorting and trimming them. total is set to
	 * the timestamp of the first kept item. Any exception is printed and the result is still
	 * returned.
	 */
	public MessageList loadMessagesBefore(String mobile,
			long timestamp, int pageSize) {
		
		// A timestamp of 0 means no cursor has been set yet, so the page starts from the current
		// time.
		long threadTS = timestamp == 0L ? System.currentTimeMillis() : timestamp ;
		
		MessageList result = new MessageList();
		LinkedList<ChatMessage> items = new LinkedList<ChatMessage>();
		// Both kinds of message go into one HashSet first; how duplicates collapse depends on
		// ChatMessage's equals and hashCode.
		Set<ChatMessage> data = new HashSet<ChatMessage>();
		// Keeps the thread_id of the last SMS row read. Chat messages copy it, so they carry -1
		// when the number has no SMS in this page.
		long threadId = -1;
		
		ContentResolver resolver = context.getContentResolver();
		
		int smsCount = 0, chatCount = 0;
		
		Cursor query = null;
		
		String safeMobile = escapeSql(mobile);
		
		try {
			
			String[] args;
			
			// The whole query is passed as the projection; ";--" comments out the rest of the provider's SQL.
			args = new String[]{"_id, thread_id, address, body, date, type" 
					+ " from sms where (address='"+ safeMobile +"' or address='+86"+ safeMobile +"') and date < "+ threadTS +" and type <> 3 order by date desc limit 0,"+ pageSize +";--"};
			
			query = resolver.query(SmsUris.smsUri, args, null, null, null);
			
			if(query != null && query.getCount() > 0){
				query.moveToPosition(-1);
				while(query.moveToNext()){
					ChatMessage c = new ChatMessage();
					
					c.enabled = true;
					
					// Positions follow the projection string: 0 _id, 1 thread_id, 2 address, 3
					// body, 4 date, 5 type.
					c.threadId = threadId = query.getLong(1);
					c.note = query.getString(3);
					c.timestamp = query.getLong(4);
					c.id = query.getLong(0);
					c.address = query.getString(2);
					c.type = query.getInt(5);
					data.add(c);
					
					smsCount++;
				}
			}
			
			// Closed here because the same variable is reused for the chat cursor; the finally
			// block only sees the last cursor.
			if(query != null && !query.isClosed()){
				query.close();
			}
			
			args = new String[]{"cPk, cOwnerId, cToId, cDirection, cDate, cMessage, cExtension, cMsgType, cRead, cPacketId" 
					+ " from T_Chat where cToId='"+ safeMobile +"' and cDate < "+ threadTS +" order by cDate desc limit 0,"+ pageSize +";--"};
			
			query = resolver.query(ChatProvider.CONTENT_URI, args, null, null, null);
			
			if(query != null && query.getCount() > 0){
			
				int pk = query.getColumnIndex("cPk");
				int ownerJid = query.getColumnIndex("cOwnerId");
				int channelKey = query.getColumnIndex("cToId");
				int direction = query.getColumnIndex("cDirection");
				int timestampKey = query.getColumnIndex("cDate");
				int messageKey = query.getColumnIndex("cMessage");
				int url = query.getColumnIndex("cExtension");
				int type = query.getColumnIndex("cMsgType");
				int status = query.getColumnIndex("cRead");
				int packetId = query.getColumnIndex("cPacketId");
				
				query.moveToPosition(-1);
				while(query.moveToNext()){
					ChatMessage m = new ChatMessage();
					
					// enabled separates the sources: true marks an SMS row and false marks a chat
					// row.
					m.enabled = false;
					
					m.threadId = threadId;
					
					m.note = query.getString(messageKey);
					m.timestamp = query.getLong(timestampKey);
					// The chat primary key cPk is stored in date, and the cDirection value in
					// status.
					m.date = query.getLong(pk);
					m.ownerId = query.getString(ownerJid);
					m.address = query.getString(channelKey);
					m.status = query.getInt(direction);
					
					m.subject = query.getString(url);
					m.protocol = query.getInt(type);
					m.readFlag = query.getInt(status);
					m.packetId = query.getString(packetId);
					
					data.add(m);

					chatCount++;
					
				}
				
				
			}
			
			items.addAll(data);
			Collections.sort(items, messageComparator);
			
			// Both queries can return pageSize rows, so the merge holds up to twice a page. With
			// pageSize 20, 15 SMS and 12 chat rows give an offset of 7, and the first 7 sorted
			// items are removed.
			int offset = chatCount + smsCount - pageSize;
			if(offset > 0){
				for(int i = 0; i < offset; i++){
					items.remove(0);
				}
			}
			
			result.items = items;
			if(items.size() > 0){
				result.total = items.get(0).timestamp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(query != null && !query.isClosed()){
				query.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Same merge as loadMessagesBefore but with no date bound: it takes up to pageSize newest rows
	 * from each source. It also marks which messages show a time, and returns only the list.
	 */
	public LinkedList<ChatMessage> loadRecentMessages(String mobile, int pageSize) {
		LinkedList<ChatMessage> items = new LinkedList<ChatMessage>();
		Set<ChatMessage> data = new HashSet<ChatMessage>();
		long threadId = -1;
		
		ContentResolver resolver = context.getContentResolver();
		
		int smsCount = 0, chatCount = 0;
		
		Cursor query = null;
		
		String safeMobile = escapeSql(mobile);
		
		try {
			
			String[] args;
			
			// The whole query is passed as the projection; ";--" comments out the rest of the provider's SQL.
			args = new String[]{"_id, thread_id, address, body, date, type" 
					+ " from sms where (address='"+ safeMobile +"' or address='+86"+ safeMobile +"') and type<>3 order by date desc limit 0,"+ pageSize +";--"};
			
			query = resolver.query(SmsUris.smsUri, args, null, null, null);
			
			if(query != null && query.getCount() > 0){
				query.moveToPosition(-1);
				while(query.moveToNext()){
					ChatMessage c = new ChatMessage();
					
					c.enabled = true;
					
					c.threadId = threadId = query.getLong(1);
					c.note = query.getString(3);
					c.timestamp = query.getLong(4);
					c.id = query.getLong(0);
					c.address = query.getString(2);
					
					c.type = query.getInt(5);
					
					data.add(c);
					
					smsCount++;
					
				}
			}
			
			if(query != null && !query.isClosed()){
				query.close();
			}
			
			args = new String[]{"cPk, cOwnerId, cToId, cDirection, cDate, cMessage, cExtension, cMsgType, cRead, cPacketId" 
					+ " from T_Chat where cToId='"+ safeMobile +"' order by cDate desc limit 0,"+ pageSize +";--"};
			
			query = resolver.query(ChatProvider.CONTENT_URI, args, null, null, null);
			
			if(query != null && query.getCount() > 0){
			
				int pk = query.getColumnIndex("cPk");
				int ownerJid = query.getColumnIndex("cOwnerId");
				int channelKey = query.getColumnIndex("cToId");
				int direction = query.getColumnIndex("cDirection");
				int timestampKey = query.getColumnIndex("cDate");
				int messageKey = query.getColumnIndex("cMessage");
				int url = query.getColumnIndex("cExtension");
				int type = query.getColumnIndex("cMsgType");
				int status = query.getColumnIndex("cRead");
				int packetId = query.getColumnIndex("cPacketId");
				
				query.moveToPosition(-1);
				while(query.moveToNext()){
					ChatMessage m = new ChatMessage();
					
					m.enabled = false;
					
					m.threadId = threadId;
					
					m.note = query.getString(messageKey);
					m.timestamp = query.getLong(timestampKey);
					m.date = query.getLong(pk);
					m.ownerId = query.getString(ownerJid);
					m.address = query.getString(channelKey);
					m.status = query.getInt(direction);
					
					m.subject = query.getString(url);
					m.protocol = query.getInt(type);
					m.readFlag = query.getInt(status);
					m.packetId = query.getString(packetId);
					
					data.add(m);
					
					chatCount++;
				}
			}
			
			items.addAll(data);
			Collections.sort(items, messageComparator);
			
			int offset = chatCount + smsCount - pageSize;
			if(offset > 0){
				for(int i = 0; i < offset; i++){
					items.remove(0);
				}
			}
			
			
			
			// Show the time only for the first message of each minute.
			long lastStamp = 0;
			for (ChatMessage m : items) {
				// Messages are bucketed by whole minutes. For timestamps 120000, 150000 and 185000
				// the buckets are 2, 2 and 3, so lockState becomes VISIBLE, GONE and VISIBLE.
				if((m.timestamp / (60 * 1000)) != lastStamp){
					lastStamp = m.timestamp / (60 * 1000);
					m.lockState = View.VISIBLE;
				}else{
					m.lockState = View.GONE;
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(query != null && !query.isClosed()){
				query.close();
			}
		}
		
		return items;
	}
	
	/**
	 * Changes the given threads in place and returns the same list. Exchange contacts matched by
	 * phone take priority, then PIM contacts, and any other recipient is named by its address.
	 */
	public List<ChatThread> applyContactNames(List<ChatThread> items,
			List<String> phones) {
		
		Log.i("ChatAndSmsHelper", "setCache:changeValueForChatAndSmsConversation.");
		
		List<ChatThread> result = items;
		// With no threads or no phone numbers there is nothing to look up, so the list comes back
		// unchanged without touching the database.
		if(result.size() <= 0 || phones.size() <= 0){
			return result;
		}
		
		Map<String, Contact> dataMap = buildContactMap();
		
		StringBuilder sb = new StringBuilder();
		for (String phone : phones) {
			sb.append("'"+ escapeSql(phone) +"',");
		}
		// Drops the trailing comma, so phones a and b give 'a','b' for mapContactsByPhone.
		String args = sb.substring(0, sb.length() - 1);
		com.welnelio.exchange2.dao.ContactDao contactDao = new com.welnelio.exchange2.dao.ContactDao(ExchangeApp.getInstance().getDatabase());
		Map<String, com.welnelio.exchange2.model.Contacts> contactsMap = contactDao.mapContactsByPhone(args);
		
		Contact recipient = null;
		com.welnelio.exchange2.model.Contacts c = null;
		for (ChatThread conversation : result) {
			
			// Reset for each thread, so mode keeps the value parsed for the last exchange-contact
			// recipient in that thread only.
			int sex = 0;
			boolean isBtone = false;
			for (int i = 0; i < conversation.recipients.size(); i++) {
				recipient = conversation.recipients.get(i);
				c = contactsMap.get(recipient.address);
				if(c != null){
					isBtone = true;
					// The company value becomes the name, with the contact's phone added in
					// parentheses when it is not empty.
					recipient.name = c.getCompany();
					if(!TextUtils.isEmpty(c.getPhone())){
						recipient.name +="(" + c.getPhone() + ")";
					}
					recipient.sortKey = c.getTitle();
					recipient.category = 1;
					try {
						// A department value that is not a number, or is null, gives 0.
						sex = Integer.parseInt(c.getDepartment());
					} catch (NumberFormatException e) {
						sex = 0;
					}
				}else{
					Contact d = dataMap.get(recipient.address);
					if (d != null) {
						recipient.name = d.name;
						recipient.sortKey = d.sortKey;
					} else {
						recipient.name = recipient.address;
					}
				}
			}
			// Only SMS-style threads (type 0) get state and mode: state is 1 when any recipient
			// matched an exchange contact.
			if(conversation.type == 0){
				conversation.state = isBtone ? 1 : 0;
				conversation.mode = sex;
			}
		}
		return result;
	}
	
	/**
	 * Holds the monitor of the list currently in the field while a whole new list is built, then
	 * points the field at it.
	 */
	public void reloadConversations(){
		synchronized (conversations) {
			conversations = loadConversations();
		}
	}
	
	public void markConversationRead(long threadId, String address) {
		
		new MarkReadTask(this, threadId, address).execute();
		
	}
	
	public void sendSms(String body, String addresses, long threadId){
		
		String[] recipients = addresses.split(" ");
		
		// String.split drops trailing empty strings, so an address string made only of spaces
		// gives an empty array and nothing is sent. "a b" gives two recipients.
		if(recipients == null || recipients.length <= 0){
			return;
		}
		
		new SendSmsTask(this, body, recipients, addresses, threadId).execute();
		
	}
	
	public void addObserver(Observer observer){
		observable.addObserver(observer);
	}
	
	public void deleteMessage(boolean isSms, long smsId, long primaryKey) {
		
		new DeleteMessageTask(this, isSms, smsId, primaryKey).execute();
		
	}
	
	/**
	 * Decodes URI escapes, removes separators (except for the literal "wappush") and drops a
	 * leading +86. For example, "+86 123-4567" becomes "1234567".
	 */
	public String normalizeNumber(String number)
	{
	    String str = Uri.decode(number);
	    if (!str.equals("wappush"))
	    	str = PhoneNumberUtils.stripSeparators(str);
	    if (str.startsWith("+86"))
	    	str = str.substring(3);
	    return str;
	}
	
	/**
	 * java.util.Observable delivers only after its setChanged has been called, and this method
	 * does not call it.
	 */
	public void notifyObservers(){
		observable.notifyObservers(null);
	}
	
	public void deleteConversation(long threadId, String address){
		
		new DeleteThreadTask(this, threadId, address).execute();
		
	}
	
	/**
	 * A null or empty address sends nothing.
	 */
	public void sendMessage(String body, String address, long threadId){
		
		if(!TextUtils.isEmpty(address)){
			new SendSingleSmsTask(this, body, address, threadId).execute();
		}
	}
	
	public void removeObserver(Observer observer){
		observable.deleteObserver(observer);
	}
	
	/**
	 * Always returns a Contact with address set. An exchange contact supplies the name, sortKey,
	 * category 1 and kind. Otherwise a PIM contact supplies the name from getSortKey and the
	 * sortKey from getPinyin. If neither is found, only the address is set.
	 */
	public Contact buildRecipient(String phone){
		
		Contact r = new Contact();
		r.address = phone;
		
		
		com.welnelio.exchange2.dao.ContactDao contactDao = new com.welnelio.exchange2.dao.ContactDao(ExchangeApp.getInstance().getDatabase());
		com.welnelio.exchange2.model.Contacts c = contactDao.findContactByPhone(phone);
		
		if(c != null){
			r.name = c.getCompany();
			if(!TextUtils.isEmpty(c.getPhone())){
				r.name +="("+ c.getPhone() +")";
			}
			r.sortKey = c.getTitle();
			r.category = 1;
			try {
				r.kind = Integer.parseInt(c.getDepartment());
			} catch (NumberFormatException e) {
				r.kind = 0;
			}
		}else{
			com.welnelio.pim.model.ContactItem contact = findPimContact(phone);
			if(contact != null){
				r.name = contact.getSortKey();
				r.sortKey = contact.getPinyin();
			}
		}

		return r;
	}
	
	/**
	 * An empty list is treated as not loaded, so with no conversations every call queries the
	 * providers again.
	 */
	public List<ChatThread> getConversations() {
		if(conversations == null || conversations.size() <= 0){
			reloadConversations();
		}
		return conversations;
	}

	/**
	 * Matches on the first recipient's address only. If nothing matches, or the scan throws, the
	 * finally block returns a new unsaved thread for the number with threadId -1.
	 */
	public ChatThread findConversation(String mobile) {
		ChatThread result = null;
		try {
			for (ChatThread conversation : getConversations()) {
				if(conversation.recipients.get(0).address.equals(mobile)){
					result = conversation;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (result == null) {
				// 组合一个对话
				result = new ChatThread();
				List<Contact> recipients = new ArrayList<Contact>();
				Contact re = buildRecipient(mobile);
				recipients.add(re);

				result.recipients = recipients;
				result.type = 0;
				result.threadId = -1;
				result.colorIndex= 0;
				result.unreadCount = 0;
				// state copies the recipient's category, so it is 1 when the number belongs to an
				// exchange contact.
				result.state = re.category;
			}
		}

		return result;
	}
	
	/**
	 * Builds the full list. SMS threads come first, each indexed in tmp by its recipient names,
	 * and chat rows either update a matching SMS entry or are appended. Any exception skips the
	 * remaining steps, including the sort, and whatever was gathered is still named and returned.
	 */
	public List<ChatThread> loadConversations(){
		Log.i("ChatAndSmsHelper", "setCache:ChatAndSmsAllConversations.");
		
		// Maps canonical address ids to normalized numbers, which turns the thread's recipient_ids
		// into phone numbers.
		Map<Long, String> map = loadThreadAddresses();
		
		List<String> numbers = new ArrayList<String>();
		
		Set<String> phones = new HashSet<String>();
		List<ChatThread> items = new ArrayList<ChatThread>();
		
		Map<String, Integer> tmp = new HashMap<String, Integer>();
		
		ContentResolver resolver = context.getContentResolver();
		
		int index = 0;
		
		Cursor query = null;
		
		try {
			query = resolver.query(SmsUris.conversationsUri, conversationColumns,
					"snippet_cs<>106 and snippet_cs is not null", null, "date desc");
			
			String[] recipientIds = null;
			
			if(query != null && query.getCount() > 0){
				query.moveToFirst();
				while(!query.isAfterLast()){
					
					// A thread with several recipient ids, such as "3 7", gives one ChatThread per
					// id, and all of them share the same threadId, date and snippet.
					recipientIds = query.getString(7).split(" ");
					for (String recipient : recipientIds) {
						if(TextUtils.isEmpty(recipient)){
							continue;
						}

						ChatThread c = new ChatThread();
						
						// Columns are stored by position: message_count goes into colorIndex, read
						// into unreadCount, and snippet_cs into status.
						c.threadId = query.getLong(0);
						c.colorIndex = query.getInt(1);
						c.lastDate = query.getLong(2);
						c.snippet = query.getString(3);
						c.unreadCount = query.getInt(4);
						c.type = 0;
						c.status = query.getInt(6);
						
						List<Contact> recipients = new ArrayList<Contact>();

						Contact r = new Contact();

						// An id missing from the address map gives a null address, which is also
						// added to phones.
						String address = map.get(Long.parseLong(recipient));
						phones.add(address);
						r.address = address;
						recipients.add(r);

						c.recipients = recipients;
						tmp.put(c.getRecipientNames(), index);


						items.add(c);
						index++;
					}
					
					query.moveToNext();
				}
			}
			
			if(query != null && !query.isClosed()){
				query.close();
			}
			
			ChatThread c = null;
			
			// The selection closes the provider's parentheses to append a group by.
			query = resolver.query(ChatProvider.CONTENT_URI, chatColumns,
					"1=1"+ ") group by (cToId", null, "cDate desc");
			// The query returns one row per cToId. Each row becomes a candidate thread with
			// threadId -1, and its fields are copied by column name.
			if(query != null && query.getCount() > 0){
				
				query.moveToFirst();
				
				while(!query.isAfterLast()){
					
					c = new ChatThread();
					c.threadId = -1;
					
					int pk = query.getColumnIndex("cPk");
					int ownerJid = query.getColumnIndex("cOwnerId");
					int channelKey = query.getColumnIndex("cToId");
					int direction = query.getColumnIndex("cDirection");
					int timestampKey = query.getColumnIndex("cDate");
					int messageKey = query.getColumnIndex("cMessage");
					int url = query.getColumnIndex("cExtension");
					int type = query.getColumnIndex("cMsgType");
					int status = query.getColumnIndex("cRead");
					int packetId = query.getColumnIndex("cPacketId");

					c.snippet = query.getString(messageKey);
					c.lastDate = query.getLong(timestampKey);
					c.unreadCount = query.getInt(status);
					
					c.messageId = query.getLong(pk);
					c.title = query.getString(ownerJid);
					c.subtitle = query.getString(channelKey);
					c.count = query.getInt(direction);
					c.extra = query.getString(url);
					
					c.priority = query.getInt(type);
					c.preview = query.getString(packetId);

					List<Contact> recipients = new ArrayList<Contact>();

					Contact r = new Contact();

					String subtitle = c.subtitle;
					phones.add(subtitle);
					r.address = subtitle;
					recipients.add(r);

					c.recipients = recipients;
					
					// A cToId equal to an SMS thread's recipient-names key merges into that entry
					// instead of adding a second thread for the same person.
					if(tmp.containsKey(c.subtitle)){
						
						ChatThread p = items.get(tmp.get(c.subtitle));
						// The newer source wins. If the SMS thread's last date is 1000 and the
						// chat row's is 2000, the SMS entry takes the chat snippet, date and
						// fields and gets colorIndex 0. Its threadId stays, so opening it still
						// uses the SMS thread.
						if(p.lastDate < c.lastDate){
							p.colorIndex = 0;
							p.snippet = c.snippet;
							p.lastDate = c.lastDate; 
							p.unreadCount = c.unreadCount;
							p.messageId = c.messageId;
							p.title = c.title;
							p.subtitle = c.subtitle;
							p.count = c.count;
							p.extra = c.extra;
							p.priority = c.priority;
							p.preview = c.preview;
							p.recipients = c.recipients;
						}
					}else{
						tmp.put(c.subtitle, index);
						items.add(c);
						index++;
					}
					
					query.moveToNext();
					
				}
			}
			
			numbers.addAll(phones);
			// phones is a set, so each number is looked up once when the threads are named.
			Collections.sort(items, conversationComparator);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(query != null && !query.isClosed()){
				query.close();
			}
			tmp.clear();
		}
		
		return applyContactNames(items, numbers);
	}
	
	/**
	 * Returns at most 10 recent contacts, taken in conversation-list order. It leaves out the
	 * given number itself, numbers not starting with "1", and names made only of digits;
	 * applyContactNames gives unmatched recipients their address as the name.
	 */
	public List<Channel> loadUnreadContacts(String mobile) {
		List<Channel> result = new ArrayList<Channel>();
		List<ChatThread> conversations = getConversations();
		
		Cursor read = null;
		
		ContentResolver resolver = context.getContentResolver();
		
		try {
			for (ChatThread c : conversations) {
				Channel unreadContact = new Channel();
				
				Contact recipient = c.recipients.get(0);

				String subtitle = unreadContact.number = recipient.address;
				
				unreadContact.name = recipient.name;
				
				if (!TextUtils.isEmpty(unreadContact.number)) {
					
					if(subtitle.equals(mobile)){
						continue;
					}
					
					if(!unreadContact.number.startsWith("1")){
						continue;
					}
					
					if(TextUtils.isDigitsOnly(unreadContact.name)){
						continue;
					}
					
					// The chat table is checked only when the thread reports 0. Any incoming
					// (cDirection 0) chat row with cRead 0 for the number then sets readFlag to 1;
					// a nonzero count gives 0.
					if(c.unreadCount == 0){
						
						read = resolver.query(ChatProvider.CONTENT_URI, new String[]{"cRead"}, "cToId = ? and cDirection = 0 and cRead = 0", new String[]{unreadContact.number}, "cDate desc");
						if(read != null && read.getCount() > 0){
							unreadContact.readFlag = 1;
						}else{
							unreadContact.readFlag = 0;
						}
						
						if(read != null && !read.isClosed()){
							read.close();
						}
						
					}else{
						unreadContact.readFlag = 0;
					}
					
					
					
					unreadContact.time = c.lastDate;
					unreadContact.type = recipient.category;
					unreadContact.status = recipient.kind;
					
					result.add(unreadContact);
				}

				// Checked on every pass, including passes where the number was empty, so the loop
				// stops as soon as 10 contacts have been collected.
				if (result.size() >= 10) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			
			if(read != null && !read.isClosed()){
				read.close();
			}
		}
		return result;
	}
	
	/**
	 * Indexes every PIM contact by each normalized number in its title field. When two contacts
	 * share a number, the later one in the list replaces the earlier in the map.
	 */
	public Map<String, Contact> buildContactMap(){
		Map<String, Contact> dataMap = new HashMap<String, Contact>();
		
		com.welnelio.pim.dao.ContactDao dao = new com.welnelio.pim.dao.ContactDao(ExchangeApp.getInstance().getDatabase());
		List<com.welnelio.pim.model.ContactItem> list = dao.getAllContacts();
		
		if (list != null && list.size() > 0) {
			Contact c;
			for (com.welnelio.pim.model.ContactItem contact : list) {
				c = new Contact();

			    // entries look like "type:number", separated by commas
			    String[] phoneArray = contact.getTitle().split(",");
			    for (String phoneStr : phoneArray) {
		    		String[] typePhone = phoneStr.split(":");
		    		// An entry without a colon has no number part and is skipped. For
		    		// "mobile:123-456" the key becomes "123456".
		    		if (typePhone.length<2)
		    			continue;
		    		String phone = typePhone[1];
					c.name = contact.getSortKey();
					c.sortKey = contact.getPinyin();
					c.address = normalizeNumber(phone);
			    	dataMap.put(c.address, c);
			    }
			}
		}
		
		return dataMap;
	}
	
	/**
	 * Reads every canonical address row into a map from _id to normalized number. A failure part
	 * way through is printed, and the rows read so far are returned.
	 */
	public Map<Long, String> loadThreadAddresses(){
		Map<Long, String> addresses = new HashMap<Long, String>();
		Cursor query = context.getContentResolver().query(SmsUris.canonicalAddressesUri, new String[]{"_id", "address"}, null, null, null);
		try {
			while (query != null && query.moveToNext()) {
				String text = normalizeNumber(query.getString(1));
				addresses.put(query.getLong(0), text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(query != null && !query.isClosed()){
				query.close();
			}
		}
		return addresses;
	}
	
	/**
	 * Turns cached threads into contact list items, keeping only 11-character addresses that start
	 * with "1". The lastContact value comes from the thread's last date, and an exception ends the
	 * loop with the items built so far.
	 */
	public List<com.welnelio.exchange2.im.model.Contact> buildContactListItems(){
		List<com.welnelio.exchange2.im.model.Contact> items = new ArrayList<com.welnelio.exchange2.im.model.Contact>();
		
		List<ChatThread> conversations = getConversations();
		Contact recipient;
		Resources resources = context.getResources();
		
		try {
			for (ChatThread c : conversations) {
				com.welnelio.exchange2.im.model.Contact contact = new com.welnelio.exchange2.im.model.Contact();
				
				recipient = c.recipients.get(0);
				
				contact.address = recipient.address;
				
				contact.name = recipient.name;
				
				if(TextUtils.isEmpty(contact.address)){
					continue;
				}
				
				if(!(contact.address.startsWith("1") && contact.address.length() == 11)){
					continue;
				}
				
				contact.sortKey = recipient.sortKey;
				
				contact.kind = recipient.kind;
				
				contact.category = recipient.category;
				
				// Category 1 (exchange contact) uses the _ex drawables. Within each set, kind 0
				// picks the man icon and any other kind picks the woman icon.
				if(contact.category == 1){
					contact.icon = contact.kind == 0 ? resources.getDrawable(R.drawable.z_ic_list_man_ex) : resources.getDrawable(R.drawable.z_ic_list_woman_ex);
				}else{
					contact.icon = contact.kind == 0 ? resources.getDrawable(R.drawable.z_ic_list_man) : resources.getDrawable(R.drawable.z_ic_list_woman);
				}
				
				contact.lastContact = c.lastDate;
				
				items.add(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return items;
		
	}
	
	/**
	 * Opens a new PIM ContactDao on the app database for each lookup.
	 */
	public com.welnelio.pim.model.ContactItem findPimContact(String phone){
		com.welnelio.pim.dao.ContactDao dao = new com.welnelio.pim.dao.ContactDao(ExchangeApp.getInstance().getDatabase());
		return dao.findByPhone(phone);
	}
	
}
