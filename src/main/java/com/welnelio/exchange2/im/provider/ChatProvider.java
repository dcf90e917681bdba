package com.welnelio.exchange2.im.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;

/**
 * 聊天记录内容提供者（T_Chat）<br>
 * Code 0 matches the whole table, code 1 one row by cPk. Queries go through a non-strict
 * SQLiteQueryBuilder, which puts the selection in parentheses and takes the projection as it is
 * given. Every write notifies CONTENT_URI.
 */
public class ChatProvider extends ContentProvider {
	private static final String AUTHORITY = "com.welnelio.exchange2.im.provider.Chat";
	private static final String TABLE = "T_Chat";
	private static final UriMatcher URI_MATCHER;
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, TABLE, 0);
		URI_MATCHER.addURI(AUTHORITY, TABLE + "/#", 1);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case 0:
			return "vnd.android.cursor.dir/vnd.provider.chat";
		case 1:
			return "vnd.android.cursor.item/vnd.provider.chat";
		default:
			throw new IllegalArgumentException("Unknow Uri: " + uri);
		}
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE);
		return builder.query(ExchangeApp.getInstance().getDatabase().getDatabase(),
				projection, rowSelection(uri, selection), rowArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != 0) {
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		long rowId = ExchangeApp.getInstance().getDatabase().insert(TABLE, values);
		if (rowId <= 0) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rows = ExchangeApp.getInstance().getDatabase()
				.update(TABLE, values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
		if (rows > 0) {
			notifyChange();
		}
		return rows;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = ExchangeApp.getInstance().getDatabase()
				.delete(TABLE, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
		if (rows > 0) {
			notifyChange();
		}
		return rows;
	}

	/** The selection: on a row URI, the caller's selection and cPk=? joined with "and". */
	private String rowSelection(Uri uri, String selection) {
		switch (URI_MATCHER.match(uri)) {
		case 0:
			return selection;
		case 1:
			String rowSelection = "cPk=?";
			return TextUtils.isEmpty(selection) ? rowSelection : "(" + selection + ") and " + rowSelection;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
	}

	/** The selection's arguments: on a row URI, the caller's followed by the row's id. */
	private String[] rowArgs(Uri uri, String[] selectionArgs) {
		if (URI_MATCHER.match(uri) != 1) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		for (int i = 0; i < count; i++) {
			args[i] = selectionArgs[i];
		}
		args[count] = String.valueOf(ContentUris.parseId(uri));
		return args;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}
}
