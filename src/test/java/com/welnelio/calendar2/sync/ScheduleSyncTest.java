/*
 * Runs the schedule sync paths end to end against the replacement schedule service, with the user
 * signed in through Schedules.signIn. Creations made while the server is down land in the request
 * cache under type "schedule", and replay() hands each of them to ScheduleMessageProcessor. The
 * syncer's added and updated counts are checked against changes made directly to
 * ScheduleService.current, alongside the stored postings and participant read states. The
 * remaining tests cover alarms that share a schedule id and a read receipt that reaches both the
 * server and the local participant row.
 */
package com.welnelio.calendar2.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.Schedules;
import com.welnelio.calendar2.constant.ReadState;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.ContactEvent;
import com.welnelio.host.ReplacementServer;
import com.welnelio.host.ScheduleService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Sending, queueing and replaying, syncing and read receipts against the replacement schedule service. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSyncTest {
    private final ExchangeApp app = ExchangeApp.getInstance();

    @Before
    public void start() throws Exception {
        ReplacementServer.start();
        Schedules.signIn();
    }

    @After
    public void stop() {
        ReplacementServer.stop();
    }

    /**
     * Reads the database each time it is called, so the size always reflects entries added or
     * removed since the last call.
     */
    private List queue() {
        return new RequestCacheDao(Schedules.db()).queryByType("schedule");
    }

    /** What util.SyncManager does with each queued "schedule" entry. */
    private void replay() {
        // The queue is read once, before the loop, and every entry goes to a new processor just as
        // a sync would send it.
        for (Object entry : queue()) {
            new ScheduleMessageProcessor(app).handleMessage((ContactEvent) entry);
        }
    }

    @Test
    public void creationWhileServerIsDownIsQueuedAndReplayed() throws Exception {
        // Stopping the server before creating makes the send fail, so the creation is expected to
        // be queued and not lost.
        ReplacementServer.stop();
        // Returns the platform id, which is the key for both the server lookup and the local
        // posting.
        String id = Schedules.create("周例会", 2, "李四", "13900000002");
        assertEquals(1, queue().size());
        assertEquals("0", ((ContactEvent) queue().get(0)).getExtension());

        ReplacementServer.start();
        replay();
        ScheduleService.Schedule sent = ScheduleService.current.find(null, id);
        assertEquals("周例会", sent.title);
        assertNotNull(sent.find("13900000002"));
        // After the replay, the local posting's title holds the guid the server gave the schedule.
        assertEquals(sent.guid, new PostingDao(Schedules.db()).getPostingByPlatformId(id).getTitle());
        // A successful replay leaves no schedule entry in the queue.
        assertEquals(0, queue().size());
    }

    @Test
    public void syncStoresServerSchedulesAndCountsChanges() throws Exception {
        ScheduleSyncer syncer = new ScheduleSyncer(app);
        // The server holds one schedule, web-1001, for the signed-in number, so the first sync
        // adds exactly one, and its local participant row starts as unread.
        assertTrue(syncer.syncSchedules(Schedules.ME, DateUtils2.getCutoffDate()));
        assertEquals(1, syncer.getAddedCount());
        assertEquals("季度工作会议", new PostingDao(Schedules.db()).getPostingByPlatformId("web-1001").getOrganizer());
        assertEquals(ReadState.UNREAD.code,
                new ParticipantDao(Schedules.db()).findByPhoneNumber("web-1001", Schedules.ME).getRead());

        // only the title changes on the server: that is an update
        ScheduleService.Schedule s = ScheduleService.current.find(null, "web-1001");
        s.title = "季度工作会议（改期）";
        // The version is raised together with the title. A new syncer is used so that its counts
        // start at zero and the single change shows as one update.
        s.version++;
        syncer = new ScheduleSyncer(app);
        syncer.syncSchedules(Schedules.ME, DateUtils2.getCutoffDate());
        assertEquals(1, syncer.getUpdatedCount());
        assertEquals("季度工作会议（改期）", new PostingDao(Schedules.db()).getPostingByPlatformId("web-1001").getOrganizer());
    }

    @Test
    public void scheduleDeletedOnTheServerIsNotStoredByTheFirstSync() throws Exception {
        // Flagged as deleted before the first sync, so the syncer should neither add it nor store
        // a posting.
        ScheduleService.current.find(null, "web-1001").deleted = true;
        ScheduleSyncer syncer = new ScheduleSyncer(app);
        syncer.syncSchedules(Schedules.ME, DateUtils2.getCutoffDate());
        assertEquals(0, syncer.getAddedCount());
        assertFalse(new PostingDao(Schedules.db()).hasPosting("web-1001"));
    }

    @Test
    public void settingAScheduleAlarmAgainKeepsTheOtherSchedulesAlarm() throws Exception {
        long at = System.currentTimeMillis() + 3600000L;
        // Sequence: alarm a, then alarm b a minute later, then cancel a, then set a again two
        // minutes after the first time; b must survive both the cancel and the new alarm.
        ScheduleHelper.scheduleAlarm(app, at, "alarm-a", 0);
        ScheduleHelper.scheduleAlarm(app, at + 60000L, "alarm-b", 0);
        ScheduleHelper.cancelAlarms(app, "alarm-a");
        ScheduleHelper.scheduleAlarm(app, at + 120000L, "alarm-a", 0);
        List<String> alarmed = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each pending alarm is identified by the schedule.id extra of the intent saved in its
            // PendingIntent.
            alarmed.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("schedule.id"));
        }
        // The message passes the collected ids, so a failure shows which alarms were left.
        assertTrue(alarmed.toString(), alarmed.contains("alarm-a") && alarmed.contains("alarm-b"));
    }

    @Test
    public void readReceiptMarksTheSchedule() throws Exception {
        // The sync comes first so that a local participant row exists for the receipt to mark.
        new ScheduleSyncer(app).syncSchedules(Schedules.ME, DateUtils2.getCutoffDate());
        new ScheduleReadReceiptSender(app).sendReadReceipt("web-1001", ReadState.READ.code);
        assertTrue(ScheduleService.current.find(null, "web-1001").find(Schedules.ME).read);
        assertEquals(ReadState.READ.code,
                new ParticipantDao(Schedules.db()).findByPhoneNumber("web-1001", Schedules.ME).getRead());
        // An empty queue shows the receipt was sent directly instead of being cached for later.
        assertEquals(0, queue().size());
    }
}
