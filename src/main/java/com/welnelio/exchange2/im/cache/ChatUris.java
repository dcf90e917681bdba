/*
 * Gives the chat provider's content URI a name within this package.
 */
package com.welnelio.exchange2.im.cache;

import android.net.Uri;

import com.welnelio.exchange2.im.provider.ChatProvider;

public class ChatUris {
	
	public static final Uri chatUri = ChatProvider.CONTENT_URI;
	
}
