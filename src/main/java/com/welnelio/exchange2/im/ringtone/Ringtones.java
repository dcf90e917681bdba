/*
 * Holds the platform's default notification sound URI, read once when the class loads.
 */
package com.welnelio.exchange2.im.ringtone;

import android.media.RingtoneManager;
import android.net.Uri;

public class Ringtones {
	
	public static final Uri defaultRingtone =
		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	
}
