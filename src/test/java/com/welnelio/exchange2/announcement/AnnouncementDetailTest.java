/*
 * Exercises the announcement detail screen against the replacement server. store writes one
 * announcement without a body into the provider, and open starts the screen with its id. Each test
 * then waits until either the body is stored or a toast appears. A known id shows its body and
 * title, hides button1 and records a visit with the stored publish time. An id the server lacks
 * leaves the body null, shows button1 and records no visit. An id missing from the provider raises
 * a dialog whose positive button finishes the activity.
 */
package com.welnelio.exchange2.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.announcement.activity.AnnouncementDetailedActivity;
import com.welnelio.exchange2.announcement.model.Announcement;
import com.welnelio.exchange2.announcement.provider.AnnouncementProvider;
import com.welnelio.exchange2.announcement.provider.AnnouncementVisitProvider;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The announcement screen fetches the body of a stored announcement from the sync server. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementDetailTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Stores one announcement with content left unset, so the screen must fetch it. Its
     * publishTime of 1 is a value the fetch is expected to overwrite.
     */
    private static AnnouncementProvider store(String id, String exchangeId, String title) {
        Announcement a = new Announcement();
        a.announcementId = id;
        a.exchangeId = exchangeId;
        a.title = title;
        a.extra = "2026-12-15 09:00:00";
        a.publishTime = 1;
        List list = new ArrayList();
        list.add(a);
        // setContext returns the provider, so configuration and assignment fit in one expression.
        AnnouncementProvider provider = new AnnouncementProvider().setContext(ExchangeApp.getInstance());
        provider.insertAnnouncements(list);
        return provider;
    }

    private static AnnouncementDetailedActivity open(String id) {
        // The id travels under "EXTRA_ANNOUNCEMENT_ID", the key the list screen also uses when it
        // opens an announcement.
        Intent intent = new Intent(ExchangeApp.getInstance(), AnnouncementDetailedActivity.class)
                .putExtra("EXTRA_ANNOUNCEMENT_ID", id);
        return Robolectric.buildActivity(AnnouncementDetailedActivity.class, intent).setup().get();
    }

    @Test
    public void opensAndFetchesBodyThenMarksVisit() throws Exception {
        final AnnouncementProvider provider = store("A101", "E1", "元旦放假通知");
        final AnnouncementDetailedActivity a = open("A101");
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The provider is queried again on every poll, so the wait ends once the fetched
                // body is saved.
                return provider.getAnnouncement("A101").content != null;
            }
        });
        assertEquals("元旦放假一天，1月1日休息，1月2日正常上班。", ((TextView) a.findViewById(android.R.id.text2)).getText().toString());
        assertEquals("元旦放假通知", ((TextView) a.findViewById(android.R.id.title)).getText().toString());
        // button1 is the retry control, hidden when the fetch succeeds.
        assertEquals(View.GONE, a.findViewById(android.R.id.button1).getVisibility());
        // the server's publish time is stored and remembered as visited
        long published = provider.getAnnouncement("A101").publishTime;
        // The visit record must carry the same publish time that the fetch stored.
        assertEquals(published, new AnnouncementVisitProvider().setContext(a).getVisit("A101").publishTime);
    }

    @Test
    public void unknownOnServerShowsRetry() throws Exception {
        final AnnouncementProvider provider = store("A999", "E1", "已撤回");
        final AnnouncementDetailedActivity a = open("A999");
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Any toast ends the wait. The failure is then confirmed through the stored
                // content, the button and the missing visit.
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertNull(provider.getAnnouncement("A999").content);
        assertEquals(View.VISIBLE, a.findViewById(android.R.id.button1).getVisibility());
        assertNull(new AnnouncementVisitProvider().setContext(a).getVisit("A999"));
    }

    @Test
    public void idNotStoredEndsScreen() {
        AnnouncementDetailedActivity a = open("nothing");
        // No wait is needed because the dialog is already present once setup returns.
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, a.isFinishing());
    }
}
