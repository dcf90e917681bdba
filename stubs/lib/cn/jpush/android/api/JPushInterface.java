/*
 * Plain stand-in for the JPush push SDK (cn.jpush.android.api), which is not rebuilt here.
 * It names the broadcast through which the SDK hands a
 * pushed custom message to the app: tests and the start deliver pushes by sending that broadcast
 * (action ACTION_MESSAGE_RECEIVED, extras EXTRA_MESSAGE and EXTRA_EXTRA) as the SDK would.
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** The replacement push server addresses a device by its login number, so there is nothing to register. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}
}
