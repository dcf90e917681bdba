/*
 * Stores and reads announcement visit records in the T_AnnouncementVisit table, keyed by amvId.
 * Access goes through the standard ContentProvider methods and through helper methods that call
 * those same methods on this instance. The UriMatcher maps the bare table URI to code 0, which
 * acts on the whole table. It maps the table URI plus a numeric id segment to code 1, which ANDs
 * "amvId=?" onto the caller's selection. All database work uses the database from
 * ExchangeApp.getInstance(), so onCreate sets nothing up. Change notifications are sent only after
 * setContext has been called.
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
import com.welnelio.exchange2.announcement.model.AnnouncementVisit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementVisitProvider extends ContentProvider {

	/**
	 * Built in the static block at the bottom of the class; code 0 is the whole table and code 1
	 * is a single row by id.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * Matches code 0; every helper method uses this URI, so helpers always take the whole-table
	 * path with their own amvId selection.
	 */
	public static final Uri contentUri = Uri
			.parse("content://com.welnelio.exchange2.announcement.provider/T_AnnouncementVisit");
	/**
	 * Stays null until setContext is called; it is used only to send notifyChange, so without it
	 * writes succeed silently.
	 */
	private Context context;

	/**
	 * Returns this so calls can be chained, e.g. provider.setContext(ctx).saveVisit(visit).
	 */
	public AnnouncementVisitProvider setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * Upsert in two separate steps: hasVisit decides between update and insert. The result is true
	 * whenever neither step throws; the affected row count and the new row id are not checked.
	 */
	public boolean saveVisit(AnnouncementVisit visit) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("amvId", visit.announcementId);
			values.put("amvExchangeId", visit.exchangeId);
			values.put("amvPublishTimestamp", visit.publishTime);

			// hasVisit returns false on any query error, so a failed check falls through to
			// insert.
			if (hasVisit(visit.announcementId)) {
				update(contentUri, values, "amvId=?",
						new String[] { visit.announcementId });
			} else {
				insert(contentUri, values);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Runs a count(1) query, which yields a single row holding the count, e.g. 1 when the id
	 * exists and 0 when it does not. The sort order has no effect on an aggregate.
	 */
	public boolean hasVisit(String id) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = query(contentUri, new String[] { "count(1)" },
					"amvId=?", new String[] { id }, "amvId asc");
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					// Column 0 is the count(1) value.
					result = cursor.getInt(0) > 0;
				}
			}
		} catch (Exception e) {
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
	 * Builds a raw map from announcementId to AnnouncementVisit for one exchange. Rows arrive
	 * sorted by amvId, so if an id repeats, the later row overwrites the earlier one. On any
	 * exception the map is cleared, so callers get an empty map rather than a partial one.
	 */
	public Map getVisitsByExchangeId(String exchangeId) {
		Map map = new HashMap();
		Cursor cursor = null;
		try {
			cursor = query(contentUri, null, "amvExchangeId=?",
					new String[] { exchangeId }, "amvId asc");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					AnnouncementVisit visit = new AnnouncementVisit();
					visit.announcementId = cursor.getString(cursor
							.getColumnIndex("amvId"));
					visit.exchangeId = cursor.getString(cursor
							.getColumnIndex("amvExchangeId"));
					visit.publishTime = cursor.getLong(cursor
							.getColumnIndex("amvPublishTimestamp"));

					map.put(visit.announcementId, visit);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			map.clear();
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return map;
	}

	/**
	 * Reads only the first matching row. Returns null when nothing matches or when reading throws.
	 */
	public AnnouncementVisit getVisit(String id) {
		AnnouncementVisit result = null;
		Cursor cursor = null;
		try {
			cursor = query(contentUri, null, "amvId=?", new String[] { id },
					"amvId asc");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = new AnnouncementVisit();
					result.announcementId = cursor.getString(cursor
							.getColumnIndex("amvId"));
					result.exchangeId = cursor.getString(cursor
							.getColumnIndex("amvExchangeId"));
					result.publishTime = cursor.getLong(cursor
							.getColumnIndex("amvPublishTimestamp"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		switch (uriMatcher.match(uri)) {
		case 0:
			result = ExchangeApp.getInstance().getDatabase()
					.delete("T_AnnouncementVisit", selection, selectionArgs);
			break;
		case 1:
			// The id placeholder is always last, matching the id being added last to the argument
			// list below.
			selection = (TextUtils.isEmpty(selection) ? ""
					: (selection + " and "))
					+ "amvId=?";
			List selects = new ArrayList();
			if (selectionArgs != null) {
				// The args are copied into a new ArrayList because the list from Arrays.asList is
				// fixed-size and add would throw.
				selects = new ArrayList(Arrays.asList(selectionArgs));
			}
			selects.add(uri.getPathSegments().get(1));

			result = ExchangeApp.getInstance().getDatabase()
					.delete("T_AnnouncementVisit", selection,
							(String[]) selects.toArray(new String[] {}));

			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		// Notifies the whole-table URI even for a single-row delete, so every observer of
		// contentUri hears it.
		if (result > 0 && context != null) {
			context.getContentResolver().notifyChange(contentUri, null);
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
		String result = "";
		switch (uriMatcher.match(uri)) {
		case 0:
			result = "vnd.android.cursor.dir/vnd.provider.announcementvisit";
			break;
		case 1:
			result = "vnd.android.cursor.item/vnd.provider.announcementvisit";
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri: " + uri);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = uri;
		long rowId = -1;
		switch (uriMatcher.match(uri)) {
		case 0:
			rowId = ExchangeApp.getInstance().getDatabase()
					.insert("T_AnnouncementVisit", values);
			result = ContentUris.withAppendedId(uri, rowId);
			break;
		case 1:
			values.put("amvId", uri.getPathSegments().get(1));
			rowId = ExchangeApp.getInstance().getDatabase()
					.insert("T_AnnouncementVisit", values);
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		if (rowId > 0 && context != null) {
			context.getContentResolver().notifyChange(contentUri, null);
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		switch (uriMatcher.match(uri)) {
		case 0:
			result = ExchangeApp.getInstance().getDatabase()
					.query("T_AnnouncementVisit", projection, selection,
							selectionArgs, null, null, sortOrder, null);
			break;
		case 1:
			selection = (TextUtils.isEmpty(selection) ? ""
					: (selection + " and "))
					+ "amvId=?";
			List selects = new ArrayList();
			if (selectionArgs != null) {
				selects = new ArrayList(Arrays.asList(selectionArgs));
			}
			selects.add(uri.getPathSegments().get(1));

			result = ExchangeApp.getInstance().getDatabase()
					.query("T_AnnouncementVisit", projection, selection,
							(String[]) selects.toArray(new String[] {}), null,
							null, sortOrder, null);
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		switch (uriMatcher.match(uri)) {
		case 0:
			result = ExchangeApp.getInstance().getDatabase()
					.update("T_AnnouncementVisit", values, selection,
							selectionArgs);
			break;
		case 1:
			selection = (TextUtils.isEmpty(selection) ? ""
					: (selection + " and "))
					+ "amvId=?";
			List selects = new ArrayList();
			if (selectionArgs != null) {
				selects = new ArrayList(Arrays.asList(selectionArgs));
			}
			selects.add(uri.getPathSegments().get(1));

			result = ExchangeApp.getInstance().getDatabase()
					.update("T_AnnouncementVisit", values, selection,
							(String[]) selects.toArray(new String[] {}));
			break;
		default:
			throw new IllegalArgumentException("Unknow Uri:" + uri);
		}
		if (result > 0 && context != null) {
			context.getContentResolver().notifyChange(contentUri, null);
		}
		return result;
	}

	static {
		// For any unmatched URI, match returns -1 (UriMatcher.NO_MATCH), which each switch sends
		// to its default branch to throw. "#" matches only numeric segments, so a non-numeric id
		// also throws.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("com.welnelio.exchange2.announcement.provider",
				"T_AnnouncementVisit", 0);
		uriMatcher.addURI("com.welnelio.exchange2.announcement.provider",
				"T_AnnouncementVisit/#", 1);
	}
}
