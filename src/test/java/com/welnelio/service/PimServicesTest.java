/*
 * Runs ResumeCallLogService and SyncPimContactService against seeded data and checks the results
 * after each service stops itself. The resume must drop T_CallLog rows that have no call on the
 * phone and copy the whole call log whatever timestamp is stored. It must then store the newest
 * call's date and broadcast a relink request. The reload must replace the stored contacts with
 * those the phone provider holds now. setUp registers fresh contacts and call-log providers for
 * each test.
 */
package com.welnelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.pim.Pim;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.model.ContactItem;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The full re-copy of the call log (core J5) and the full reload of the phone contacts (core J6). */
@RunWith(RobolectricTestRunner.class)
public class PimServicesTest {

    @Before
    public void setUp() {
        PhoneContactsProvider.register();
        CallLogProvider.register();
    }

    /**
     * First column of the first row, or null when no row matches; the cursor is closed before
     * returning.
     */
    private static String value(String sql) {
        android.database.Cursor c = Directory.db().rawQuery(sql);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    @Test
    public void resumeRecopiesTheWholeCallLogAndAsksForRelinking() throws Exception {
        // A row with id '99' that has no call in the provider, so the resume has to remove it.
        Directory.db().execSql("insert into T_CallLog(clId,clName,clPinyin,clSex,clPosition,clNumber,clType,clContactId,"
                + "clExchangeId,clTopDeptName,clDate,clDuration,clStatus) values('99','旧','j',0,'','110','0','','','',1,1,1)");
        // 9000 is newer than the call added next, dated 1000, so an incremental copy would skip
        // that call; the resume must copy it anyway and store 1000.
        Directory.db().execSql("update T_System set sValue='9000' where sKey='SyncCallLogTimestamp'");
        // The name passed here is the phone's cached name, which the copy must keep as clName.
        final String call = Pim.addCall("13900001111", 1000L, Calls.INCOMING_TYPE, "张三");

        final ServiceController<ResumeCallLogService> service = Robolectric.buildService(ResumeCallLogService.class);
        service.create().startCommand(0, 1);
        // The service's work runs off the test thread, so the test polls until the service calls
        // stopSelf, which marks its end.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
        assertNull(value("select clId from T_CallLog where clId='99'"));
        assertEquals("张三", value("select clName from T_CallLog where clId='" + call + "' and clType='0'"));
        assertEquals("1000", value("select sValue from T_System where sKey='SyncCallLogTimestamp'"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The relink request must be the last broadcast sent, with showText false.
        Intent relink = sent.get(sent.size() - 1);
        assertEquals("com.welnelio.broadcast.ACTION_UPDATE_CALLLOG_FOR_EXCHANGE_CONTACTS", relink.getAction());
        assertFalse(relink.getBooleanExtra("showText", true));
    }

    @Test
    public void reloadReplacesTheStoredPhoneContacts() throws Exception {
        final ContactDao contacts = new ContactDao(Directory.db());
        String gone = Pim.addContact("旧人", Phone.TYPE_MOBILE, "13900009999");
        // The contact is copied into the app's store as it exists now, so the store starts with a
        // row the reload has to drop.
        contacts.insertAll(new com.welnelio.pim.dao.ContactQueryHelper(RuntimeEnvironment.getApplication()
                .getContentResolver()).loadContactsWithPhone());
        // Deleting every raw contact empties the phone side, leaving the old contact only in the
        // app's store.
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                android.provider.ContactsContract.RawContacts.CONTENT_URI, null, null);
        // The only phone contact left, so the reload must store exactly this one.
        final String id = Pim.addContact("王五", Phone.TYPE_MOBILE, "13900003333");

        final ServiceController<SyncPimContactService> service = Robolectric.buildService(SyncPimContactService.class);
        service.create().startCommand(0, 1);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
        ContactItem item = contacts.findContact(id);
        assertEquals("王五", item.getSortKey());
        // For this contact the key holds its phone number.
        assertEquals("13900003333", item.getContactKey());
        // null proves the reload removed the contact that left the phone, rather than only adding
        // new ones.
        assertNull(contacts.findContact(gone));
    }
}
