/*
 * Reaches the announcement list the way a user does. Start.tab opens the messages tab, the test
 * waits for its single conversation row, clicks it and builds the activity that click started. The
 * first page holds 10 announcements plus a load-more row with an empty id, 11 items in all.
 * Tapping that row fetches the next page: the count becomes 12, with A111 and A112 at indexes 10
 * and 11 in place of the load-more row. Tapping A112 then starts the detail screen with its id.
 */
package com.welnelio.exchange2.announcement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.host.ReplacementServer;
import com.welnelio.host.SmsProvider;
import com.welnelio.testing.Start;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages tab's first row opens the announcements, refreshed from the sync server 10 a page;
 * "load more" brings the next page and a row opens its announcement.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementListTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // The phone contacts, call log and SMS providers are registered in setUp, before the
        // messages tab is built.
        PhoneContactsProvider.register();
        CallLogProvider.register();
        SmsProvider.register();
        Directory.bind("13800000001", "246810");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static void tap(ListView list, int position) {
        // Builds the row view from the adapter and passes the list's own id for that position, so
        // the click listener gets the arguments a real tap gives. Positions count header views.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void theMessagesTabsFirstRowListsThePageItsLoadMoreRowTheNextAndARowTheAnnouncement() throws Exception {
        final Activity tab = Start.tab(R.id.toolbar_home_sms);
        final ListView conversations = (ListView) tab.findViewById(R.id.chatandsms_conversation_listview);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The count is of laid-out row views, expected to be the announcement entry alone.
                return conversations.getChildCount() == 1;
            }
        });
        conversations.performItemClick(conversations.getChildAt(0), 0, conversations.getItemIdAtPosition(0));
        final AnnouncementListActivity a = Robolectric.buildActivity(AnnouncementListActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.adapter.getCount() == 11;
            }
        });
        assertEquals("A101", a.adapter.getAnnouncement(0).announcementId);
        // Index 10 is the load-more row, marked by its empty id.
        assertEquals("", a.adapter.getAnnouncement(10).announcementId);

        // tap the "load more" row (the list's own header comes first)
        ListView list = a.listView.getRefreshableView();
        // Adapter index 10 sits after the list's header views, so their count is added to get the
        // list position.
        tap(list, list.getHeaderViewsCount() + 10);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.adapter.getCount() == 12;
            }
        });
        assertEquals("A111", a.adapter.getAnnouncement(10).announcementId);
        assertEquals("A112", a.adapter.getAnnouncement(11).announcementId);

        // Adapter index 11 is now A112, again offset by the header views.
        tap(list, list.getHeaderViewsCount() + 11);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(AnnouncementDetailedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("A112", opened.getStringExtra("EXTRA_ANNOUNCEMENT_ID"));
    }
}
