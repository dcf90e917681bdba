/*
 * Checks that once the server destroys the E1 account, the scheduled destroy check deletes E1's
 * downloaded department locally, keeps the department of E2, and sends the ACTION_DESTROY
 * broadcast. The setup binds the login's accounts and downloads one department from each exchange.
 * The test then waits until the check has written the DestroyTimestamp system value before it
 * inspects the data.
 */
package com.welnelio.exchange2.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The daily check for accounts the server has cancelled: their exchange's local data goes. */
@RunWith(RobolectricTestRunner.class)
public class DestroyCheckTest {
    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // Both downloads below need the accounts stored by this bind, so it must run first.
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D12");
        Directory.download("E2", "D21");
        ReflectionHelpers.setStaticField(DestroyCheckHandler.class, "instance", null); // bound to this test's app
    }

    @After
    public void tearDown() {
        // Stops the check that the test scheduled before the server it talks to is shut down.
        DestroyCheckHandler.getInstance().cancelCheck();
        ReplacementServer.stop();
    }

    @Test
    public void cancelledAccountsDataIsDeletedAndAnnounced() throws Exception {
        // The account is destroyed on the server before the check runs, so the check's request
        // sees it as cancelled.
        DirectoryService.get().destroyAccount("E1", "13800000001");
        DestroyCheckHandler.getInstance().scheduleCheck();
        final SystemDao system = new SystemDao(Directory.db());
        // The check runs in the background, so the test polls for up to 200 rounds of 25 ms until
        // the DestroyTimestamp value is no longer empty.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(system.getValue(SystemKey.DestroyTimestamp));
            }
        });
        DeptDao depts = new DeptDao(Directory.db());
        // Only the cancelled exchange loses data: D12 belongs to E1, while D21 of E2 must survive.
        assertFalse(depts.exists("D12"));
        assertTrue(depts.exists("D21"));
        List<Intent> sent = shadowOf(ExchangeApp.getInstance()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so the destroy broadcast has to be the last
        // one the check sent.
        assertEquals("com.welnelio.broadcast.ACTION_DESTROY", sent.get(sent.size() - 1).getAction());
    }
}
