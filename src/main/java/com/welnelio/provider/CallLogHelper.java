package com.welnelio.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and deletes rows of the phone's call log. Without the call-log permission the query
 * gives null and the delete removes nothing.
 */
public class CallLogHelper {
	private Context context;

	public CallLogHelper(Context context) {
		this.context = context;
	}

	public Cursor queryCallLogs(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		try {
			return context.getContentResolver().query(uri, projection, selection,
					selectionArgs, sortOrder);
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int deleteCallLogs(Uri uri, String where, String[] whereArgs) {
		try {
			return context.getContentResolver().delete(uri, where, whereArgs);
		} catch (SecurityException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
