package com.welnelio.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Client operations broadcast by the app are queued, one row a day per account with a count. */
@RunWith(RobolectricTestRunner.class)
public class ClientOperateReceiverTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void openClientIsCountedInOneQueuedRow() {
        // as util.ContactUtils.broadcastOpenClient sends it (MainActivity, at each start)
        Intent intent = new Intent("com.welnelio.broadcast.ACTION_CLIENT_OPERATE");
        intent.putExtra("ExtraClientOperateParam", "openclient");
        ExchangeApp.getInstance().sendBroadcast(intent);
        ExchangeApp.getInstance().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = Directory.db().query("T_RequestCache", "rcPrivateData,rcBody", "rcType='clientoperate' and rcPrivateType='openclient'");
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("E1^2", c.getString(0));
        } finally {
            c.close();
        }
    }
}
