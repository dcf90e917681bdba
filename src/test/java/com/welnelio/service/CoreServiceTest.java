/*
 * Checks that after CoreService is created, changes to the phone's contacts, call log and SMS
 * reach the app database or its caches, reading the results back with raw SQL through
 * Directory.db(). Each test builds the service through Robolectric and changes provider rows
 * through the Pim helpers or the content resolver. It then idles the main looper so the work
 * queued in response runs before the asserts. setUp registers the contacts and call-log providers
 * before every test; only the SMS test also registers an SMS provider.
 */
package com.welnelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.pim.Pim;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.model.ContactItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CoreService's observers mirror the phone's contacts (J8) and call log (J9) into the database (J7). */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    /**
     * The application Robolectric creates for this test: its content resolver reaches the
     * registered providers, and its shadow records the services the code starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneContactsProvider.register();
        // CallLogProvider.register makes a new in-memory calls table each time, so no call rows
        // survive from an earlier test.
        CallLogProvider.register();
    }

    /**
     * Returns the first column of the first row as a string, or null when the query finds no row;
     * the tests use that null to prove a row is gone. The cursor is closed before returning.
     */
    private static String value(String sql) {
        android.database.Cursor c = Directory.db().rawQuery(sql);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    private static void idle() {
        // Runs every task waiting on the main looper, so the work triggered by a provider change
        // is done before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mirrorsContactAndCallChangesAndStartsTheContactsCheck() {
        // startCommand(0, 1) delivers one start as startService would; the start must ask for
        // SyncPimContactService with op "cleanContacts".
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        // getNextStartedService takes the oldest recorded start, so this also checks that the
        // contacts check was the first service started.
        Intent clean = shadowOf(app).getNextStartedService();
        assertEquals(SyncPimContactService.class.getName(), clean.getComponent().getClassName());
        assertEquals("cleanContacts", clean.getStringExtra("op"));

        // a new call is copied with the name the phone cached
        String call = Pim.addCall("13900001111", 5000L, Calls.INCOMING_TYPE, null);
        idle();
        // The incoming call is expected with clType '0'; if the type differed, the query would
        // find no row and value would return null.
        assertEquals("13900001111", value("select clNumber from T_CallLog where clId='" + call + "' and clType='0'"));
        // The stored timestamp follows the copied call's date, 5000, which is where the next
        // incremental copy starts.
        assertEquals("5000", value("select sValue from T_System where sKey='SyncCallLogTimestamp'"));

        // a new contact is added, and names its calls
        String id = Pim.addContact("张三", Phone.TYPE_MOBILE, "13900001111");
        idle();
        ContactDao contacts = new ContactDao(Directory.db());
        // ContactDao reads the app's own contact table, so this proves the observer copied the new
        // contact from the phone provider.
        ContactItem item = contacts.findContact(id);
        assertEquals("张三", item.getSortKey());
        // The call copied earlier with no name now carries the name of the contact that has its
        // number.
        assertEquals("张三", value("select clName from T_CallLog where clId='" + call + "'"));

        // a renamed contact is updated
        ContentValues name = new ContentValues();
        name.put(StructuredName.DISPLAY_NAME, "张小三");
        // Only the name row is matched, by raw contact id and the StructuredName mime type; both
        // the stored contact and the copied call's pinyin must follow the new name.
        app.getContentResolver().update(Data.CONTENT_URI, name, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[] { id, StructuredName.CONTENT_ITEM_TYPE });
        idle();
        assertEquals("张小三", contacts.findContact(id).getSortKey());
        // "zxs" is the value the test expects for the new name 张小三.
        assertEquals("zxs", value("select clPinyin from T_CallLog where clId='" + call + "'"));

        // a deleted contact is removed, and its calls lose the name
        app.getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, Long.parseLong(id)), null, null);
        idle();
        assertNull(contacts.findContact(id));
        // The call row stays and its name becomes an empty string rather than null, which value
        // would return for a missing row.
        assertEquals("", value("select clName from T_CallLog where clId='" + call + "'"));

        // a deleted call is removed
        app.getContentResolver().delete(ContentUris.withAppendedId(Calls.CONTENT_URI, Long.parseLong(call)), null, null);
        idle();
        // null here means the mirrored row itself is gone, not only emptied.
        assertNull(value("select clId from T_CallLog where clId='" + call + "'"));
    }

    @Test
    public void anIncomingSmsRefreshesTheConversationCacheObservers() {
        // Only this test needs an SMS provider.
        com.welnelio.host.SmsProvider.register();
        Robolectric.buildService(CoreService.class).create();
        // A one-element array lets the anonymous observer count updates that the test reads
        // afterwards.
        final int[] updates = new int[1];
        com.welnelio.exchange2.im.cache.ChatAndSmsCache.getInstance(app).addObserver(new java.util.Observer() {
            public void update(java.util.Observable o, Object arg) {
                updates[0]++;
            }
        });
        ContentValues sms = new ContentValues();
        sms.put("address", "13900001111");
        sms.put("body", "你好");
        sms.put("date", 1000L);
        sms.put("read", 0);
        app.getContentResolver().insert(android.net.Uri.parse("content://sms/inbox"), sms);
        idle();
        // Exactly one update for one incoming SMS; a second refresh would fail this as well as
        // none.
        assertEquals(1, updates[0]);
    }

    @Test
    public void callsLoggedBeforeOneNotificationAreAllCopied() {
        Robolectric.buildService(CoreService.class).create();
        String first = Pim.addCall("13900001111", 5000L, Calls.INCOMING_TYPE, null);
        // Both calls are inserted before the looper runs, so both change notifications are handled
        // together; both rows must still be copied, not only the newest.
        String second = Pim.addCall("13900002222", 6000L, Calls.OUTGOING_TYPE, null);
        idle();
        assertEquals("13900001111", value("select clNumber from T_CallLog where clId='" + first + "'"));
        assertEquals("13900002222", value("select clNumber from T_CallLog where clId='" + second + "'"));
    }

    @Test
    public void clearingThePhonesCallLogRemovesEveryCopiedCall() {
        Robolectric.buildService(CoreService.class).create();
        Pim.addCall("13900001111", 5000L, Calls.INCOMING_TYPE, null);
        idle();
        Pim.addCall("13900002222", 6000L, Calls.OUTGOING_TYPE, null);
        idle();
        // A delete with no selection removes every call; the mirror must then be empty, checked as
        // the string "0" because value uses getString.
        app.getContentResolver().delete(Calls.CONTENT_URI, null, null);
        idle();
        assertEquals("0", value("select count(*) from T_CallLog"));
    }
}
