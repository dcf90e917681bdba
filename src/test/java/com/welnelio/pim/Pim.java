package com.welnelio.pim;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.RuntimeEnvironment;

/** Test helper: puts phone contacts and calls into the stand-in providers, as the phone would. */
public final class Pim {
    private Pim() {
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Adds a phone contact with the given numbers (type, number pairs); returns its id. */
    public static String addContact(String name, Object... phones) {
        long raw = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        resolver().insert(Data.CONTENT_URI, v);
        for (int i = 0; i < phones.length; i += 2) {
            v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, raw);
            v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.TYPE, (Integer) phones[i]);
            v.put(Phone.NUMBER, (String) phones[i + 1]);
            resolver().insert(Data.CONTENT_URI, v);
        }
        return String.valueOf(raw);
    }

    /** Adds a call to the phone's call log; returns its id. */
    public static String addCall(String number, long date, int type, String name) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, 65);
        v.put(Calls.TYPE, type);
        v.put(Calls.CACHED_NAME, name);
        return String.valueOf(ContentUris.parseId(resolver().insert(Calls.CONTENT_URI, v)));
    }
}
