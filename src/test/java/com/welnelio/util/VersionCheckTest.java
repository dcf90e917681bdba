/*
 * Creates OnlineService and moves the main looper's clock past the check interval, so the
 * scheduled version check runs against ReplacementServer and its update server. One test expects a
 * notification whose tap intent opens SoftUpdateActivity with the upgrade flag set. The other test
 * turns VersionNotice off, lets the interval pass, then turns it on. It then expects the update
 * server to have seen exactly one release request.
 */
package com.welnelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;
import com.welnelio.host.UpdateServer;
import com.welnelio.other.SoftUpdateActivity;
import com.welnelio.service.OnlineService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** The periodic version check that OnlineService schedules. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private final ExchangeApp app = ExchangeApp.getInstance();
    /**
     * Reads and writes the same configuration table the version check reads, so each test can set
     * its switches before the schedule runs.
     */
    private final ConfigDao config = new ConfigDao(app.getDatabase());
    /**
     * The shadow records every notification posted, so a test can look one up by its id.
     */
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        ReflectionHelpers.setStaticField(VersionChecker.class, "instance", null); // bound to this test's app
        config.setValue(ConfigKey.Sleep, "0|22:00|07:00"); // no quiet hours, whatever the hour of the run
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Starts the online service and lets its schedule run past the check interval (72 hours). */
    private void runScheduleForThreeDays() {
        Robolectric.buildService(OnlineService.class).create();
        // idleFor advances the looper's clock 73 hours, one past the interval, running every task
        // due on the way without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(73));
    }

    @Test
    public void aNewerVersionOnTheServerIsNoticedAndItsNoticeOpensTheUpdate() throws Exception {
        runScheduleForThreeDays();
        // The notification is posted after work off the main looper, so the test polls for it.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return notices.getNotification(10002) != null;
            }
        });
        Notification notice = notices.getNotification(10002);
        // getSavedIntent returns the intent the PendingIntent wraps, which is what a tap would
        // start.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SoftUpdateActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("ExtraExcuteUpgrade", false));
    }

    @Test
    public void noCheckWhileVersionNoticesAreOff() throws Exception {
        config.setValue(ConfigKey.VersionNotice, "false");
        runScheduleForThreeDays();
        // With notices off, no notification follows the first 73 hours.
        assertNull(notices.getNotification(10002));

        // the next check, with notices on, is the only one the update server sees
        config.setValue(ConfigKey.VersionNotice, "true");
        // A fixed old check time; the test then waits until the check overwrites it, which marks
        // that the check ran.
        config.setValue(ConfigKey.VersionTime, "2000-01-01 00:00:00");
        // Another 72 hours reaches the next scheduled check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(72));
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !"2000-01-01 00:00:00".equals(config.getValue(ConfigKey.VersionTime));
            }
        });
        // Exactly one request proves the check that fell due while notices were off did not
        // contact the update server.
        assertEquals(1, UpdateServer.releaseRequests());
    }
}
