/*
 * Stores exchange announcements in the T_Announcement table of the shared ExchangeApp database and
 * reads them back, behind a content-provider URI scheme. Every typed helper (update, fetch by id,
 * list or delete by exchange) goes through the provider's own query/update/delete overrides with
 * the collection URI. Batch insert is the one exception: it builds literal SQL statements and runs
 * them through the database's executeBatch. Writes post a change notification on CONTENT_URI, but
 * only after setContext has supplied a Context, so observers hear nothing from an instance that
 * was never given one.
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
import com.welnelio.exchange2.announcement.model.Announcement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交易所公告列表内容提供者<br>
 * 
 */

public class AnnouncementProvider extends ContentProvider {
	/**
	 * Maps the bare table path to code 0 (the whole collection) and "T_Announcement/#" to code 1
	 * (one row); "#" matches only numeric segments, so a non-numeric id falls to NO_MATCH and the
	 * overrides throw.
	 */
	private static final UriMatcher URI_MATCHER;
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.welnelio.exchange2.announcement.provider/T_Announcement");
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(
				"com.welnelio.exchange2.announcement.provider",
				"T_Announcement", 0);
		URI_MATCHER.addURI(
				"com.welnelio.exchange2.announcement.provider",
				"T_Announcement/#", 1);
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a '...' SQL literal, e.g. it's becomes
	 * it''s; only insertAnnouncements needs this, since the other paths bind values as selection
	 * arguments.
	 */
	private String escapeQuotes(String str){
		return str.replace("'", "''");
	}

	/**
	 * 更新某条公告
	 * 
	 * @param announcement
	 * @return <b>success</b> 更新条目数<br>
	 *         <b>failure</b>0
	 */
	public int updateAnnouncement(Announcement announcement) {
		// The model field extra is stored in amPublishTime and publishTime in amPublishTimestamp;
		// getAnnouncement and getAnnouncementsByExchangeId read them back the same crossed way, so
		// the three must change together.
		ContentValues values = new ContentValues();

		values.put("amExchangeId",
				announcement.exchangeId);
		values.put("amTitle", announcement.title);
		values.put("amPublishTime", announcement.extra);
		values.put("amPublishTimestamp",
				announcement.publishTime);
		values.put("amContent", announcement.content);

		// Goes through the collection URI (code 0), so only the amId=? clause limits which rows
		// change, and any notification depends on rows > 0 and a set context.
		return update(CONTENT_URI, values,
				"amId=?",
				new String[] { announcement.announcementId });
	}

	/**
	 * 可以根据公告ID获取某条公告
	 * 
	 * @param announcementId
	 * @return <b>success</b> 获取到的公告<br>
	 *         <b>failure</b>null
	 */
	public Announcement getAnnouncement(String announcementId) {
		Cursor cursor = null;
		Announcement announcement = null;
		try {
			cursor = query(
					CONTENT_URI,
					null,
					"amId=?",
					new String[] { announcementId },
					"amPublishTimestamp desc");
			// Returns null both when no row has this id and when the query throws; only the first
			// row is read, newest first by the sort order.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					announcement = new Announcement();
					announcement.announcementId = cursor
							.getString(cursor
									.getColumnIndex("amId"));
					announcement.exchangeId = cursor
							.getString(cursor
									.getColumnIndex("amExchangeId"));
					announcement.title = cursor.getString(cursor
							.getColumnIndex("amTitle"));
					announcement.extra = cursor.getString(cursor
							.getColumnIndex("amPublishTime"));
					announcement.publishTime = cursor.getLong(cursor
							.getColumnIndex("amPublishTimestamp"));
					announcement.content = cursor.getString(cursor
							.getColumnIndex("amContent"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			announcement = null;
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return announcement;
	}

	/**
	 * Kept apart from the provider's framework context; it is used only as the gate and source for
	 * change notifications.
	 */
	private Context context;

	/**
	 * Returns this so a caller can chain, e.g. new
	 * AnnouncementProvider().setContext(ctx).getAnnouncement(id).
	 */
	public AnnouncementProvider setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * 可以存入一组公告
	 * 
	 * @param announcements
	 * @return <b>success</b>true<br>
	 *         <b>failure</b>false
	 */
	public boolean insertAnnouncements(List announcements) {
		ArrayList<String> sqls=new ArrayList<String>();
		for(Announcement announcement:(List<Announcement>)announcements){
			// A null content becomes the bare SQL keyword null rather than a quoted string, so the
			// column stores NULL and not the text "null".
			String content=announcement.content==null?"null":"'"+escapeQuotes(announcement.content)+"'";
			// The ids, title and publish-time text are quoted literals, while publishTime is a
			// long and goes in unquoted as a number.
			sqls.add("INSERT into T_Announcement"
					+" (amId,amExchangeId,amTitle,amPublishTime,amPublishTimestamp,amContent"
					+") values ('"
					+escapeQuotes(String.valueOf(announcement.announcementId))
					+"','"
					+escapeQuotes(String.valueOf(announcement.exchangeId))
					+"','"
					+ escapeQuotes(announcement.title)
					+"','"
					+escapeQuotes(String.valueOf(announcement.extra))
					+"',"
					+announcement.publishTime
					+","
					+content
					+");"
					);
		}
		
		// The outcome is whatever executeBatch reports for the whole list; the helper does not
		// look at individual statements.
		boolean result=ExchangeApp.getInstance().getDatabase().executeBatch(sqls);
		if (result&&context!=null) {
			context.getContentResolver().notifyChange(AnnouncementProvider.CONTENT_URI, null);
		}
		return result;
	}

	/**
	 * 可以根据交易所ID取出对应的公告
	 * 
	 * @param exchangeId
	 * @return <b>success</b> 公告列表<br>
	 *         <b>failure</b>空列表
	 */
	public List getAnnouncementsByExchangeId(String exchangeId) {
		Cursor cursor = null;
		// An exchange with no rows yields an empty list, not null.
		List list=new ArrayList();
		try {
			cursor = query(CONTENT_URI, null, "amExchangeId=?", new String[]{exchangeId}, "amPublishTimestamp desc");
			Announcement announcement=null;
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do{
						announcement = new Announcement();
						announcement.announcementId = cursor
								.getString(cursor
										.getColumnIndex("amId"));
						announcement.exchangeId = cursor
								.getString(cursor
										.getColumnIndex("amExchangeId"));
						announcement.title = cursor.getString(cursor
								.getColumnIndex("amTitle"));
						announcement.extra = cursor.getString(cursor
								.getColumnIndex("amPublishTime"));
						announcement.publishTime = cursor.getLong(cursor
								.getColumnIndex("amPublishTimestamp"));
						announcement.content = cursor.getString(cursor
								.getColumnIndex("amContent"));
						list.add(announcement);
					}while(cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared on failure so the caller gets an empty list rather than the rows read before
			// the error.
			list.clear();
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 可以根据交易所ID删除对应的公告
	 * 
	 * @param exchangeId
	 * @return <b>success</b> 删除数量<br>
	 *         <b>failure</b>0
	 */
	public int deleteByExchangeId(String exchangeId){
		return delete(CONTENT_URI, "amExchangeId=?", new String[]{exchangeId});
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;
		switch (URI_MATCHER.match(uri)) {
		case 0:
			rows = ExchangeApp.getInstance().getDatabase()
					.delete("T_Announcement", selection, selectionArgs);
			break;
		case 1:
			// For an item URI the caller's filter is kept and narrowed by id, e.g. selection
			// "amExchangeId=?" with args ["7"] on .../T_Announcement/42 becomes "amExchangeId=?
			// and amId=?" with ["7","42"].
			String newSelection = (TextUtils.isEmpty(selection)) ? ""
					: selection + " and ";
			newSelection += "amId=?";
			List list = new ArrayList();
			if (selectionArgs != null) {
				list = new ArrayList(Arrays.asList(selectionArgs));
			}
			// Segment 0 is the table name and segment 1 the numeric id; it is appended last so
			// that it lines up with the trailing amId=? placeholder.
			list.add(uri.getPathSegments().get(1));
			rows = ExchangeApp.getInstance()
					.getDatabase()
					.delete("T_Announcement", newSelection,
							(String[]) list.toArray(new String[] {}));
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		if (rows > 0&&context!=null) {
			context.getContentResolver().notifyChange(
					AnnouncementProvider.CONTENT_URI, null);
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		String type;
		switch (URI_MATCHER.match(uri)) {
		case 0:
			type = "vnd.android.cursor.dir/vnd.provider.announcement";
			break;
		case 1:
			type = "vnd.android.cursor.item/vnd.provider.announcement";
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
					.insert("T_Announcement", values);
			// Only the collection case rewrites the returned URI to carry the new row id; the item
			// case returns the URI it was given.
			uri = ContentUris.withAppendedId(uri, rowId);
			break;
		case 1:
			// Writes the id from the path into the caller's own ContentValues object before
			// inserting.
			values.put("amId", uri
					.getPathSegments().get(1));
			rowId = ExchangeApp.getInstance().getDatabase()
					.insert("T_Announcement", values);
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		if (rowId > 0&&context!=null) {
			context.getContentResolver().notifyChange(
					AnnouncementProvider.CONTENT_URI, null);
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		// No setup is done here; every operation fetches the database from the ExchangeApp
		// singleton when it runs.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		// Sends no notification, and the caller owns the returned cursor and must close it, as the
		// helpers above do in their finally blocks.
		switch (URI_MATCHER.match(uri)) {
		case 0:
			cursor = ExchangeApp
					.getInstance()
					.getDatabase()
					.query("T_Announcement",
							projection, selection, selectionArgs, null, null,
							sortOrder, null);
			break;
		case 1:
			String newSelection = (TextUtils.isEmpty(selection)) ? ""
					: selection + " and ";
			newSelection += "amId=?";
			List list = new ArrayList();
			if (selectionArgs != null) {
				list = new ArrayList(Arrays.asList(selectionArgs));
			}
			list.add(uri.getPathSegments().get(1));
			cursor = ExchangeApp
					.getInstance()
					.getDatabase()
					.query("T_Announcement",
							projection, newSelection,
							(String[]) list.toArray(new String[] {}), null,
							null, sortOrder, null);
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int rows=0;
		switch (URI_MATCHER.match(uri)) {
		case 0:
			rows = ExchangeApp.getInstance().getDatabase()
					.update("T_Announcement", values, selection, selectionArgs);
			break;
		case 1:
			String newSelection = (TextUtils.isEmpty(selection)) ? ""
					: selection + " and ";
			newSelection += "amId=?";
			List list = new ArrayList();
			if (selectionArgs != null) {
				list = new ArrayList(Arrays.asList(selectionArgs));
			}
			list.add(uri.getPathSegments().get(1));
			rows = ExchangeApp.getInstance()
					.getDatabase()
					.update("T_Announcement", values, newSelection,
							(String[]) list.toArray(new String[] {}));
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		// Notifies even on the item path using the collection URI, so observers of the table see a
		// change to any single row.
		if (rows > 0&&context!=null) {
			context.getContentResolver().notifyChange(
					AnnouncementProvider.CONTENT_URI, null);
		}
		return rows;
	}

}
