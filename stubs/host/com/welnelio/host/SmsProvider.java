package com.welnelio.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * Stand-in for Android's SMS provider (authorities sms and mms-sms), which Robolectric lacks: an
 * in-memory SQLite table of messages (_id, thread_id, address, body, date, type, read), the
 * canonical addresses, and the threads view that mms-sms/conversations?simple=true answers
 * (_id, message_count, date, snippet, snippet_cs, read, type, recipient_ids), kept up to date
 * after every write. A message without thread_id joins the thread of its address. Like the
 * platform's provider it builds its SQL without checks, so a projection may carry a whole
 * statement. content://sms/sent and /inbox insert with type 2 and 1;
 * content://sms/conversations/N deletes thread N.
 */
public class SmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a fresh, empty provider under both authorities. */
    public static SmsProvider register() {
        SmsProvider p = Robolectric.setupContentProvider(SmsProvider.class, "sms");
        ShadowContentResolver.registerProviderInternal("mms-sms", p);
        return p;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " body TEXT, date INTEGER, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT,"
                + " message_count INTEGER DEFAULT 0, date INTEGER DEFAULT 0, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                + " read INTEGER DEFAULT 1, type INTEGER DEFAULT 0)");
        return true;
    }

    private static String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if ("mms-sms".equals(uri.getAuthority())) {
            return seg.size() > 0 && seg.get(0).equals("canonical-addresses") ? "canonical_addresses" : "threads";
        }
        return "sms";
    }

    /** The row id or thread id that the URI names, as column and value; null where it names none. */
    private static String[] uriId(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() == 1 && seg.get(0).matches("\\d+")) {
            return new String[] { "_id", seg.get(0) };
        } else if (seg.size() == 2 && seg.get(0).equals("conversations") && seg.get(1).matches("\\d+")) {
            return new String[] { "thread_id", seg.get(1) };
        }
        return null;
    }

    /** The selection with the row id or thread id that the URI names, as a parameter that args() binds. */
    private static String where(Uri uri, String selection) {
        String[] id = uriId(uri);
        if (id == null) {
            return selection;
        }
        String clause = id[0] + " = ?";
        return selection == null || selection.length() == 0 ? clause : "(" + selection + ") AND " + clause;
    }

    /** The selection's arguments, followed by the id that where() adds. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        String[] id = uriId(uri);
        return id == null ? selectionArgs : PhoneContactsProvider.plus(selectionArgs, id[1]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (projection == null) {
            sql.append("*");
        } else {
            for (int i = 0; i < projection.length; i++) {
                sql.append(i > 0 ? ", " : "").append(projection[i]);
            }
        }
        sql.append(" FROM ").append(table(uri));
        String w = where(uri, selection);
        if (w != null && w.length() > 0) {
            sql.append(" WHERE (").append(w).append(")");
        }
        if (sortOrder != null && sortOrder.length() > 0) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        return db.rawQuery(sql.toString(), args(uri, selectionArgs));
    }

    private long threadFor(String address) {
        Cursor c = db.rawQuery("SELECT t._id FROM threads t JOIN canonical_addresses a ON t.recipient_ids = a._id"
                + " WHERE a.address = ?", new String[] { address });
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues a = new ContentValues();
        a.put("address", address);
        ContentValues t = new ContentValues();
        t.put("recipient_ids", String.valueOf(db.insert("canonical_addresses", null, a)));
        return db.insert("threads", null, t);
    }

    /** Recounts the threads from the messages; a thread with no message left goes. */
    private void refreshThreads() {
        db.execSQL("UPDATE threads SET message_count = (SELECT count(*) FROM sms WHERE thread_id = threads._id),"
                + " date = (SELECT max(date) FROM sms WHERE thread_id = threads._id),"
                + " snippet = (SELECT body FROM sms WHERE thread_id = threads._id ORDER BY date DESC LIMIT 1),"
                + " read = (SELECT count(*) = 0 FROM sms WHERE thread_id = threads._id AND read = 0)");
        db.execSQL("DELETE FROM threads WHERE message_count = 0");
        getContext().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations"), null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        String box = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!v.containsKey("type")) {
            v.put("type", box.equals("sent") ? 2 : 1);
        }
        Long thread = v.getAsLong("thread_id");
        if (thread == null || thread < 0) {
            v.put("thread_id", threadFor(v.getAsString("address")));
        }
        long id = db.insert("sms", null, v);
        refreshThreads();
        return Uri.parse("content://sms/" + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.update("sms", values, where(uri, selection), args(uri, selectionArgs));
        refreshThreads();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.delete("sms", where(uri, selection), args(uri, selectionArgs));
        refreshThreads();
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
