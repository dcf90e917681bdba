/*
 * Opens the itinerary and meeting detail screens straight from intents with ReplacementServer
 * running. The itinerary screen fetches its data by serverGuid after setup, so its tests wait with
 * Directory.idleUntil until text or a toast appears. The meeting screen shows only the extras it
 * is given and needs no wait.
 */
package com.welnelio.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The itinerary and meeting detail screens, as AssistantDayActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class AssistantDetailTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() starts the fetch for the guid, but the server's answer only arrives later, so
     * callers must wait before reading the fields.
     */
    private static AssistantItineraryDetailActivity itinerary(String guid) {
        Intent intent = new Intent(ExchangeApp.getInstance(), AssistantItineraryDetailActivity.class);
        intent.putExtra("serverGuid", guid);
        return Robolectric.buildActivity(AssistantItineraryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void itineraryDetailShowsTheServersItinerary() throws Exception {
        final AssistantItineraryDetailActivity a = itinerary("1a2b3c4d-0001-4e5f-8a9b-000000000001");
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the content field is no longer empty, which shows that the reply has
                // been applied.
                return text(a, R.id.content).length() > 0;
            }
        });
        assertEquals("赴浦东新区调研产业园区", text(a, R.id.content));
        // The expected stamps take their date from the run's own clock, in the yyyy-MM-dd form the
        // screen shows, because the returned itinerary is checked against the current day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today + " 14:00:00", text(a, R.id.time_start));
        assertEquals(today + " 16:00:00", text(a, R.id.time_end));
    }

    @Test
    public void unknownItineraryFaultShowsTheFailureToast() throws Exception {
        // For a guid the server does not know, the screen shows the itinerary-failed toast and
        // leaves its content empty.
        final AssistantItineraryDetailActivity a = itinerary("no-such-guid");
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for any toast at all; the assertion below checks that it is the failure
                // message.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(a.getString(R.string.assistant_msg_itinerary_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(text(a, R.id.content).isEmpty());
    }

    @Test
    public void meetingDetailShowsWhatTheDayListPassed() {
        // Nothing is fetched here: the title and times come only from the posting extras, so the
        // fields match the extras word for word.
        Intent intent = new Intent(ExchangeApp.getInstance(), AssistantScheduleDetailActivity.class);
        intent.putExtra("posting", "季度工作会议");
        intent.putExtra("posting.time.start", "2026-12-17 09:30:00");
        intent.putExtra("posting.time.end", "2026-12-17 11:00:00");
        Activity a = Robolectric.buildActivity(AssistantScheduleDetailActivity.class, intent).setup().get();
        assertEquals("季度工作会议", text(a, R.id.calendar_assistant_schedule_detail_content));
        assertEquals("2026-12-17 09:30:00", text(a, R.id.calendar_assistant_schedule_detail_time_start));
    }
}
