/*
 * Serves the contacts URIs from two SQLite tables and two views. Queries read the views, and a
 * trailing number or the phones path becomes an extra selection clause. Writes go to the tables,
 * and a name data row also sets its raw contact's display_name.
 */
package com.welnelio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: a plain in-memory SQLite store of raw contacts and their data rows with the columns the
 * app uses. Each raw contact is its own contact (contact_id = raw id). URIs: contacts[/#],
 * contacts/as_vcard/LOOKUP (a vCard built from the stored rows), raw_contacts[/#], data[/#],
 * data/phones[/#]. Changes bump the raw contact's version and notify the three table URIs.
 */
public class PhoneContactsProvider extends ContentProvider {
    private static final String CONTACTS_VIEW = "SELECT r.contact_id AS _id, r.display_name AS display_name,"
            + " r.display_name AS sort_key, r.lookup AS lookup, EXISTS (SELECT 1 FROM data d WHERE"
            + " d.raw_contact_id = r._id AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
            + " FROM raw_contacts r WHERE r.deleted = 0";
    private static final String DATA_VIEW = "SELECT d.*, r.contact_id AS contact_id, r.display_name AS display_name,"
            + " r.lookup AS lookup FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id";

    private SQLiteDatabase db;

    /** Registers a fresh, empty provider for com.android.contacts. */
    public static PhoneContactsProvider register() {
        return Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " version INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, display_name TEXT, lookup TEXT,"
                + " account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT)");
        db.execSQL("CREATE VIEW v_contacts AS " + CONTACTS_VIEW);
        db.execSQL("CREATE VIEW v_data AS " + DATA_VIEW);
        return true;
    }

    /** Table or view, and the row id of a trailing number, for a URI. */
    private String[] target(Uri uri) {
        List<String> s = uri.getPathSegments();
        String id = null;
        String table;
        if (s.get(0).equals("contacts")) {
            table = "v_contacts";
        } else if (s.get(0).equals("raw_contacts")) {
            table = "raw_contacts";
        } else if (s.get(0).equals("data")) {
            table = s.size() > 1 && s.get(1).equals("phones") ? "phones" : "v_data";
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String last = s.get(s.size() - 1);
        if (last.matches("\\d+")) {
            id = last;
        }
        return new String[] { table, id };
    }

    private static String and(String selection, String clause) {
        return selection == null || selection.length() == 0 ? clause : "(" + selection + ") AND " + clause;
    }

    /** The selection's arguments followed by value, the parameter of a clause added after it (none for null). */
    static String[] plus(String[] selectionArgs, String value) {
        if (value == null) {
            return selectionArgs;
        }
        String[] all = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, all, 0, selectionArgs.length);
        }
        all[all.length - 1] = value;
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] t = target(uri);
        String table = t[0];
        if (table.equals("phones")) {
            table = "v_data";
            selection = and(selection, "mimetype = ?");
            selectionArgs = plus(selectionArgs, Phone.CONTENT_ITEM_TYPE);
        }
        if (t[1] != null) {
            selection = and(selection, "_id = ?");
            selectionArgs = plus(selectionArgs, t[1]);
        }
        Cursor c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        c.getCount(); // the rows are read now, as a provider in another process hands them over
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        ContentValues v = new ContentValues(values);
        long id;
        if (t[0].equals("raw_contacts")) {
            id = db.insert("raw_contacts", "display_name", v);
            ContentValues link = new ContentValues();
            link.put("contact_id", id);
            if (!v.containsKey("lookup")) {
                link.put("lookup", "l-contacts" + id);
            }
            db.update("raw_contacts", link, "_id = ?", new String[] { String.valueOf(id) });
        } else {
            if (t[0].equals("phones")) {
                v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            }
            id = db.insert("data", null, v);
            String[] raw = { v.getAsString(Data.RAW_CONTACT_ID) };
            if (StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString(Data.MIMETYPE))) {
                ContentValues name = new ContentValues();
                name.put("display_name", v.getAsString(Data.DATA1));
                db.update("raw_contacts", name, "_id = ?", raw);
            }
            bumpVersion("_id = ?", raw);
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        int n;
        if (t[0].equals("raw_contacts")) {
            n = db.update("raw_contacts", values, t[1] == null ? selection : and(selection, "_id = ?"),
                    plus(selectionArgs, t[1]));
        } else if (t[0].equals("v_contacts")) {
            // This stub refuses every update through contacts URIs, unlike Android's provider,
            // which lets a few contact columns such as starred or the custom ringtone be changed
            // there.
            throw new UnsupportedOperationException("contacts are updated through their data rows");
        } else {
            String where = "_id IN (SELECT _id FROM v_data WHERE "
                    + (selection == null ? "1" : selection) + ")" + (t[1] == null ? "" : " AND _id = ?");
            selectionArgs = plus(selectionArgs, t[1]);
            bumpVersion("_id IN (SELECT raw_contact_id FROM data WHERE " + where + ")", selectionArgs);
            n = db.update("data", values, where, selectionArgs);
            // a changed name row renames its contact
            db.execSQL("UPDATE raw_contacts SET display_name = (SELECT data1 FROM data WHERE raw_contact_id = raw_contacts._id"
                    + " AND mimetype = ?) WHERE _id IN (SELECT raw_contact_id FROM data WHERE mimetype = ?)",
                    new Object[] { StructuredName.CONTENT_ITEM_TYPE, StructuredName.CONTENT_ITEM_TYPE });
        }
        changed();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        String rawWhere;
        int n;
        if (t[0].equals("v_data") || t[0].equals("phones")) {
            String where = "_id IN (SELECT _id FROM v_data WHERE " + (selection == null ? "1" : selection) + ")"
                    + (t[1] == null ? "" : " AND _id = ?");
            selectionArgs = plus(selectionArgs, t[1]);
            bumpVersion("_id IN (SELECT raw_contact_id FROM data WHERE " + where + ")", selectionArgs);
            n = db.delete("data", where, selectionArgs);
        } else {
            String idColumn = t[0].equals("v_contacts") ? "contact_id" : "_id";
            rawWhere = "_id IN (SELECT _id FROM raw_contacts WHERE " + (selection == null ? "1" : selection) + ")"
                    + (t[1] == null ? "" : " AND " + idColumn + " = ?");
            selectionArgs = plus(selectionArgs, t[1]);
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + rawWhere + ")", selectionArgs);
            // Rows are removed outright here, while Android's provider, for a caller that is not a
            // sync adapter, only marks the raw contacts deleted (deleted = 1); nothing in this
            // stub sets that column.
            n = db.delete("raw_contacts", rawWhere, selectionArgs);
        }
        changed();
        return n;
    }

    private void bumpVersion(String where, String[] args) {
        db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE " + where, args == null ? new Object[0] : args);
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(RawContacts.CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(Data.CONTENT_URI, null);
    }

    /** contacts/as_vcard/LOOKUP: the contact's name and numbers as a vCard 2.1. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        Cursor c = db.query("v_data", new String[] { "mimetype", "data1", "data2" }, "lookup = ?",
                new String[] { uri.getLastPathSegment() }, null, null, "_id");
        // Only name and phone rows go into the card, whereas Android's vCard export also carries
        // the contact's other data kinds, such as email and postal addresses.
        while (c.moveToNext()) {
            if (StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(0))) {
                card.append("N:;").append(c.getString(1)).append(";;;\r\nFN:").append(c.getString(1)).append("\r\n");
            } else if (Phone.CONTENT_ITEM_TYPE.equals(c.getString(0))) {
                card.append("TEL;").append(c.getString(2)).append(':').append(c.getString(1)).append("\r\n");
            }
        }
        c.close();
        card.append("END:VCARD\r\n");
        try {
            File f = File.createTempFile("vcard", ".vcf");
            FileOutputStream out = new FileOutputStream(f);
            out.write(card.toString().getBytes("UTF-8"));
            out.close();
            return new AssetFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                    f.length());
        } catch (IOException e) {
            throw new java.io.FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // This stub has no MIME types for its URIs and always answers null, unlike Android's
        // provider, which returns the directory or item type of the contacts, raw contacts and
        // data URIs.
        return null;
    }
}
