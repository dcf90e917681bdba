/*
 * Fixed content URIs of the system SMS/MMS provider: the simple conversation list, canonical
 * addresses, all SMS and the inbox.
 */
package com.welnelio.exchange2.im.cache;

import android.net.Uri;

public class SmsUris {

	public static final Uri conversationsUri = 
			Uri.parse("content://mms-sms/conversations?simple=true");
	public static final Uri canonicalAddressesUri =
			Uri.parse("content://mms-sms/canonical-addresses");
	public static final Uri smsUri = 
			Uri.parse("content://sms/");
	public static final Uri inboxUri =
			Uri.parse("content://sms/inbox");
}
