package com.welnelio.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.DeptHotDao;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Relinking the copied call log to the directory contacts, from the broadcast the call-log services send. */
@RunWith(RobolectricTestRunner.class)
public class CallLogRelinkReceiverTest {
    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D12");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void relinkNamesCallsOfDirectoryContactsAndCountsTheirDepartment() throws Exception {
        // an outgoing call as SyncCallLogService copies it, not yet linked (clType 0)
        ContentValues call = new ContentValues();
        call.put("clId", "7");
        call.put("clNumber", "15000000105");
        call.put("clDate", System.currentTimeMillis());
        call.put("clStatus", 2);
        Directory.db().insert("T_CallLog", call);

        ExchangeApp.getInstance().sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_UPDATE_CALLLOG_FOR_EXCHANGE_CONTACTS").putExtra("showText", true));
        final DeptHotDao hot = new DeptHotDao(Directory.db());
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hot.hasDeptHot("D12");
            }
        });

        assertEquals(1, hot.getDeptHotCount("D12"));
        Cursor c = Directory.db().rawQuery("select clName, clContactId, clExchangeId, clType from T_CallLog where clId = '7'");
        c.moveToFirst();
        assertEquals("陈静|C105|E1|1", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
        c.close();
        assertEquals("正在关联通话记录中的总机联系人...", ShadowToast.getTextOfLatestToast());
    }
}
