/*
 * Static helpers for incoming SMS. They turn a received broadcast's PDUs into SmsMessage objects,
 * recognise and parse contact-share messages, and pass message text to an AccountNew2Activity when
 * it is on top of the app's activity stack. A share message has exactly three lines: a header
 * equal to the app name plus the share label, a full name, and a phone list.
 */
package com.welnelio.other.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.welnelio.exchange2.AccountNew2Activity;
import com.welnelio.exchange2.R;
import com.welnelio.pim.model.VCardContact;
import com.welnelio.pim.model.VCardEntry;
import com.welnelio.util.ActivityStack;
import com.welnelio.util.ContactUtils;

import java.util.ArrayList;
import java.util.List;

public class SmsUtils {
	/**
	 * 将短信内容交给当前位于栈顶的AccountNew2Activity处理
	 * 
	 * @param message 短信内容
	 */
	public static void forwardToAccount(String message) {
		// Null or empty text, or any other activity on top of the stack, makes this call do
		// nothing.
		if (!TextUtils.isEmpty(message)) {
			ActivityStack stack = ActivityStack.getInstance();
			Activity top = stack.top();
			if (top != null && stack.top() instanceof AccountNew2Activity) {
				((AccountNew2Activity) top).onCodeReceived(message);
			}
		}
	}

	/**
	 * 判断收到的短信是否为分享消息
	 * 
	 * @param sms 短信内容
	 * @return 是分享消息时返回true
	 */
	public static boolean isShareMessage(Context context, String sms) {
		if (sms != null && !sms.equals("")) {
			String app_name = context.getString(R.string.app_name)
					+ context.getString(R.string.contacts_context_menu_share);
			// Splits on LF or CRLF. String.split drops trailing empty parts, so a message that
			// ends after the name line counts as two lines and is rejected.
			String[] smsStingArray = sms.split("\\r?\\n");
			if ((smsStingArray.length == 3)
					&& (app_name.equals(smsStingArray[0]))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Extract the SmsMessage array from an intent.
	 * 
	 * @param intent
	 *            broadcast intent containing sms content
	 * @return an array of SmsMessage objects.
	 */
	public static SmsMessage[] extractSmsMessages(Intent intent) {
		// Reads the standard "pdus" extra; without that extra, messages is null and the next line
		// throws NullPointerException.
		Object[] messages = (Object[]) intent.getSerializableExtra("pdus");

		byte[][] pduObjs = new byte[messages.length][];

		for (int i = 0; i < messages.length; i++) {
			pduObjs[i] = (byte[]) messages[i];
		}

		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];

		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pduObjs[i];
			// Each PDU becomes one SmsMessage, kept in the broadcast's order.
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}

		return msgs;
	}

	/**
	 * 解析接收到的分享名片短信
	 * 
	 * @param sms 短信内容
	 * @return 解析出的联系人，不是分享消息时返回null
	 */
	public static VCardContact parseShareMessage(Context context, String sms) {
		if (sms != null && !sms.equals("")) {
			String app_name = context.getString(R.string.app_name)
					+ context.getString(R.string.contacts_context_menu_share);
			String[] smsStingArray = sms.split("\\r?\\n");
			if ((smsStingArray.length == 3)
					&& (app_name.equals(smsStingArray[0]))) {
				VCardContact contact = new VCardContact();
				String fullName = smsStingArray[1];
				String phoneString = smsStingArray[2];
				contact.setFullName(fullName);
				// name holds the search-key form of the full name from ContactUtils, while
				// fullName keeps the name as it was sent.
				contact.setName(ContactUtils.formatSearchKey(fullName));
				if (phoneString == null || phoneString.equals("")) {
					return contact;
				} else {
					// Phones are ';'-separated label:number pairs, so "A:123;B:456" gives two
					// entries. Empty parts and parts without exactly one colon, such as "123" or
					// "A:1:2", are skipped.
					String[] phoneStringArray = phoneString.split(";");
					List<VCardEntry> tels = new ArrayList<VCardEntry>();
					for (String phoneStringTmp : phoneStringArray) {
						if (phoneStringTmp == null || phoneStringTmp.equals("")) {
							continue;
						}
						String[] numberStringArray = phoneStringTmp
								.split(":");

						if (numberStringArray.length == 2) {
							VCardEntry entry=contact.createEntry();
							int teltype=ContactUtils
									.getPhoneType(numberStringArray[0]);
							String telNumber=numberStringArray[1];
							// The key is the numeric phone type from ContactUtils.getPhoneType,
							// stored as text.
							entry.setKey(String.valueOf(teltype));
							entry.setValue(telNumber);
							tels.add(entry);
						}
					}
					contact.setTels(tels);
					return contact;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}  
}
