/*
 * Inserts calls into the in-memory call-log provider, runs SyncCallLogService, and checks
 * T_CallLog and the stored SyncCallLogTimestamp. runService waits until the timestamp reaches the
 * value expected for the run, because the service stores it as its task ends. A second run checks
 * that only calls newer than the stored timestamp are copied.
 */
package com.welnelio.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.host.CallLogProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The incremental copy of the phone's call log into T_CallLog (J4). */
@RunWith(RobolectricTestRunner.class)
public class SyncCallLogServiceTest {
    private ContentResolver resolver;
    private DatabaseManager db;

    @Before
    public void setUp() {
        CallLogProvider.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The same application database the service writes to, so the counts see its rows.
        db = ExchangeApp.getInstance().getDatabase();
    }

    /**
     * Every call gets a duration of 65; a null name stands for a call the phone has no cached name
     * for.
     */
    private void call(String number, long date, int type, String name) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, 65);
        v.put(Calls.TYPE, type);
        v.put(Calls.CACHED_NAME, name);
        resolver.insert(Calls.CONTENT_URI, v);
    }

    /** Runs the service as startService would, and waits for its task to store the timestamp. */
    private void runService(String timestamp) throws Exception {
        Robolectric.buildService(SyncCallLogService.class).create().startCommand(0, 1);
        SystemDao system = new SystemDao(db);
        // Polls up to 100 times at 50 ms, about five seconds; on a timeout the loop just ends and
        // the asserts that follow fail instead.
        for (int i = 0; i < 100 && !timestamp.equals(system.getValue(SystemKey.SyncCallLogTimestamp)); i++) {
            Thread.sleep(50);
        }
        // Afterwards, any work the task posted back to the main looper runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String sql) {
        Cursor c = db.rawQuery(sql);
        // moveToFirst is not checked because a count(*) query always returns one row.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void copiesNewCallsAndKeepsTheNewestTimestamp() throws Exception {
        call("13800000001", 1000L, Calls.INCOMING_TYPE, "张三");
        call("114", 2000L, Calls.OUTGOING_TYPE, null);
        runService("2000");

        assertEquals(2, count("select count(*) from T_CallLog"));
        // The call to "114", which had no cached name, must be stored with the name 号码百事通 and
        // clStatus 2.
        assertEquals(1, count("select count(*) from T_CallLog where clNumber='114' and clName='号码百事通' and clStatus=2"));
        // The named incoming call keeps its name, gets the pinyin "zs" and is stored with clType
        // '0'.
        assertEquals(1, count("select count(*) from T_CallLog where clName='张三' and clPinyin='zs' and clType='0'"));
        SystemDao system = new SystemDao(db);
        // 2000 is the newest date of the two copied calls.
        assertEquals("2000", system.getValue(SystemKey.SyncCallLogTimestamp));

        // the next run copies only calls newer than the stored timestamp
        call("13800000003", 3000L, Calls.MISSED_TYPE, null);
        runService("3000");
        // Three rows after adding one call: the calls from the first run, dated 1000 and 2000,
        // must not add rows again.
        assertEquals(3, count("select count(*) from T_CallLog"));
        assertEquals("3000", system.getValue(SystemKey.SyncCallLogTimestamp));
    }
}
