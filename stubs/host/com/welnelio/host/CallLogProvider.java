package com.welnelio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import org.robolectric.Robolectric;

/**
 * Stand-in for Android's call-log provider (authority call_log), which Robolectric lacks: a plain
 * in-memory SQLite table of calls with the columns the app uses (_id, number, date, duration,
 * type, new, name). URIs calls[/#]; changes notify Calls.CONTENT_URI.
 */
public class CallLogProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a fresh, empty provider for call_log. */
    public static CallLogProvider register() {
        return Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String id = "_id = ?";
        return selection == null || selection.length() == 0 ? id : "(" + selection + ") AND " + id;
    }

    /** The selection's arguments, followed by the row id that where() adds. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() < 2 ? selectionArgs
                : PhoneContactsProvider.plus(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.query("calls", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        c.getCount(); // the rows are read now, as a provider in another process hands them over
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("calls", null, values);
        getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
        return ContentUris.withAppendedId(Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.update("calls", values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.delete("calls", where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
