/*
 * Follows a client operation from the broadcasts to the server. An "openclient" operate broadcast
 * queues one request in the request cache. The start broadcast starts CoreService and then
 * OnlineService, and running OnlineService sends the queued request to ReplacementServer, which
 * records it. The test starts the server itself, and stopServer in @After stops it.
 */
package com.welnelio.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;
import com.welnelio.util.SyncManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    @Test
    public void theStartBroadcastStartsTheServicesAndTheQueuedOperationsReachTheServer() throws Exception {
        ReplacementServer.start();
        ReflectionHelpers.setStaticField(SyncManager.class, "instance", null); // bound to this test's app
        Directory.bind("13800000001", "246810");
        Application app = RuntimeEnvironment.getApplication();
        // queued as MainActivity's start queues it (ContactUtils.broadcastOpenClient)
        app.sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_CLIENT_OPERATE").putExtra("ExtraClientOperateParam", "openclient"));
        shadowOf(Looper.getMainLooper()).idle();
        final RequestCacheDao queue = new RequestCacheDao(Directory.db());
        // The operation is only queued here; no service has run, so exactly one request waits.
        assertEquals(1, queue.count());

        app.sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_START_SERVICE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The start broadcast must start CoreService first and OnlineService second, as
        // getNextStartedService returns the starts in order.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent online = shadowOf(app).getNextStartedService();
        assertEquals(OnlineService.class.getName(), online.getComponent().getClassName());

        // The recorded intent is passed on so OnlineService starts with the same extras the
        // broadcast gave it.
        Robolectric.buildService(OnlineService.class, online).create().startCommand(0, 1);
        // The send finishes off the test thread, so the test polls until the queue is empty
        // instead of asserting at once.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return queue.count() == 0;
            }
        });
        // The server must have received a "clientoperate" request whose type is the "openclient"
        // value the broadcast carried.
        assertEquals("openclient", DirectoryService.get().received("clientoperate").get(0).getAttribute("clientoperatetype"));
    }
}
