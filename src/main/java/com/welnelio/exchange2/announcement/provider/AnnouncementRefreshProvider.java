/*
 * Keeps one refresh record per exchange (last refresh timestamp and total announcement count) in
 * T_AnnouncementRefresh, through the same content-provider style as the announcement table. Unlike
 * there, the item URI keys on amrExchangeId and not on a separate id column. saveRefresh checks
 * with hasRefresh and then calls update or insert, so an exchange normally ends up with a single
 * row. The readers fetch the first matching row, and notifications on CONTENT_URI fire only when
 * setContext has supplied a Context.
 */
package com.welnelio.exchange2.announcement.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.announcement.model.AnnouncementListInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnnouncementRefreshProvider extends ContentProvider {
	private static final UriMatcher URI_MATCHER;
	public static final Uri CONTENT_URI=Uri.parse("content://com.welnelio.exchange2.announcement.provider/T_AnnouncementRefresh");
	static{
		URI_MATCHER=new UriMatcher(UriMatcher.NO_MATCH);
		// The numeric segment after the table path is read as an exchange id by query, update and
		// delete.
		URI_MATCHER.addURI("com.welnelio.exchange2.announcement.provider", "T_AnnouncementRefresh", 0);
		URI_MATCHER.addURI("com.welnelio.exchange2.announcement.provider", "T_AnnouncementRefresh/#", 1);
	}

	/**
	 * Used only to send change notifications; it stays null until setContext is called.
	 */
	private Context context;

	public AnnouncementRefreshProvider setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * Returns true whenever no exception was thrown, even if update changed no rows or insert
	 * failed to add one, because those return values are ignored.
	 */
	public boolean saveRefresh(AnnouncementListInfo info) {
		boolean result = false;
		try {
	    	ContentValues values = new ContentValues();

	    	values.put("amrExchangeId", info.exchangeId);
	    	values.put("amrRefreshTimestamp", info.lastRefreshTime);
	    	values.put("amrTotal", info.totalCount);
	    	
	    	// Update-or-insert: the existence check and the write are two separate calls, not one
	    	// statement.
	    	if (hasRefresh(info.exchangeId)) {
	    		update(CONTENT_URI, values,
	        			"amrExchangeId=?",
	        			new String[] {info.exchangeId});
			} else {
				insert(CONTENT_URI, values);
			}
	    	result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean hasRefresh(String exchangeId) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// Asks only for count(1), so the cursor holds a single row whose column 0 is the
			// number of records for this exchange.
			cursor = query(
					CONTENT_URI,
					new String[]{"count(1)"},
					"amrExchangeId=?",
					new String[]{exchangeId},
					"amrExchangeId asc");
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			// An error counts as "no record", which makes saveRefresh go on to insert.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * 获取刷新时间
	 * 
	 * @param exchangeId
	 * @return 0表示未找到刷新时间，-1表示查询出错，否则返回值为刷新时间
	 */
	public long getRefreshTimestamp(String exchangeId) {
		long result = 0;
		Cursor cursor = null;
		try {
			cursor = query(
					CONTENT_URI,
					null,
					"amrExchangeId=?",
					new String[]{exchangeId},
					"amrExchangeId asc");
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					// With several matching rows, the one returned is whichever comes first, since
					// every row shares the sorted key.
					result=cursor.getLong(cursor.getColumnIndex("amrRefreshTimestamp"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}
	public AnnouncementListInfo getRefresh(String exchangeId){
		AnnouncementListInfo result=null;
		Cursor cursor = null;
		try {
			cursor = query(
					CONTENT_URI,
					null,
					"amrExchangeId=?",
					new String[]{exchangeId},
					"amrExchangeId asc");
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					result=new AnnouncementListInfo();
					result.exchangeId=cursor.getString(cursor.getColumnIndex("amrExchangeId"));
					result.lastRefreshTime=cursor.getLong(cursor.getColumnIndex("amrRefreshTimestamp"));
					result.totalCount=cursor.getInt(cursor.getColumnIndex("amrTotal"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null covers both a missing record and a query error, so the caller cannot tell them
			// apart.
			result=null;
		} finally{
			if(cursor!=null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return result;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;
		switch (URI_MATCHER.match(uri)) {
		case 0:
			rows = ExchangeApp.getInstance()
					.getDatabase()
					.delete("T_AnnouncementRefresh", selection,
							selectionArgs);
			break;
		case 1:
			String newSelection = (TextUtils.isEmpty(selection)) ? ""
					: selection + " and ";
			// The id in the path is matched against amrExchangeId, e.g.
			// .../T_AnnouncementRefresh/5 with no selection becomes "amrExchangeId=?" with ["5"].
			newSelection += "amrExchangeId=?";
			List list = new ArrayList();
			if (selectionArgs != null) {
				list = new ArrayList(Arrays.asList(selectionArgs));
			}
			// Appended after the caller's arguments so it binds to the trailing amrExchangeId=?
			// placeholder.
			list.add(uri.getPathSegments().get(1));
			rows = ExchangeApp
					.getInstance()
					.getDatabase()
					.delete("T_AnnouncementRefresh", newSelection,
							(String[]) list.toArray(new String[] {}));
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		if (rows > 0 && context != null) {
			context.getContentResolver().notifyChange(
					AnnouncementRefreshProvider.CONTENT_URI, null);
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		String type;
		switch (URI_MATCHER.match(uri)) {
		case 0:
			type = "vnd.android.cursor.dir/vnd.provider.announcementrefresh";
			break;
		case 1:
			type = "vnd.android.cursor.item/vnd.provider.announcementrefresh";
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri: " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = 0;
		switch (URI_MATCHER.match(uri)) {
		case 0:
			rowId = ExchangeApp.getInstance().getDatabase()
					.insert("T_AnnouncementRefresh", values);
			uri = ContentUris.withAppendedId(uri, rowId);
			break;
		case 1:
			// The exchange id from the path overrides any amrExchangeId already in the caller's
			// values.
			values.put("amrExchangeId", uri
					.getPathSegments().get(1));
			rowId = ExchangeApp.getInstance().getDatabase()
					.insert("T_AnnouncementRefresh", values);
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		if (rowId > 0 && context != null) {
			context.getContentResolver().notifyChange(
					AnnouncementRefreshProvider.CONTENT_URI, null);
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		// No database setup here; the ExchangeApp singleton supplies the database on each call.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		switch (URI_MATCHER.match(uri)) {
		case 0:
			cursor = ExchangeApp
					.getInstance()
					.getDatabase()
					.query("T_AnnouncementRefresh", projection,
							selection, selectionArgs, null, null, sortOrder,
							null);
			break;
		case 1:
			String newSelection = (TextUtils.isEmpty(selection)) ? ""
					: selection + " and ";
			// Same narrowing as in delete: a caller's selection is joined with " and " before the
			// exchange-id condition.
			newSelection += "amrExchangeId=?";
			List list = new ArrayList();
			if (selectionArgs != null) {
				list = new ArrayList(Arrays.asList(selectionArgs));
			}
			list.add(uri.getPathSegments().get(1));
			cursor = ExchangeApp
					.getInstance()
					.getDatabase()
					.query("T_AnnouncementRefresh", projection,
							newSelection, (String[]) list.toArray(new String[] {}),
							null, null, sortOrder, null);
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		// The caller owns this cursor and must close it; query sends no change notification.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int rows = 0;
		switch (URI_MATCHER.match(uri)) {
		case 0:
			rows = ExchangeApp.getInstance()
					.getDatabase()
					.update("T_AnnouncementRefresh", values,
							selection, selectionArgs);
			break;
		case 1:
			String newSelection = (TextUtils.isEmpty(selection)) ? ""
					: selection + " and ";
			newSelection += "amrExchangeId=?";
			List list = new ArrayList();
			if (selectionArgs != null) {
				list = new ArrayList(Arrays.asList(selectionArgs));
			}
			list.add(uri.getPathSegments().get(1));
			rows = ExchangeApp
					.getInstance()
					.getDatabase()
					.update("T_AnnouncementRefresh", values,
							newSelection, (String[]) list.toArray(new String[] {}));
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		// Only the collection URI is notified, whichever path matched.
		if (rows > 0 && context != null) {
			context.getContentResolver().notifyChange(
					AnnouncementRefreshProvider.CONTENT_URI, null);
		}
		return rows;
	}

}
