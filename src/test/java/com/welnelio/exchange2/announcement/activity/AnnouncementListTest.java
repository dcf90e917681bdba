package com.welnelio.exchange2.announcement.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The announcement list refreshes itself from the sync server, 10 a page, and "load more" brings the next page. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementListTest {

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
    public void listsFirstPageThenLoadsMore() throws Exception {
        final AnnouncementListActivity a = Robolectric.buildActivity(AnnouncementListActivity.class).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.adapter.getCount() == 11;
            }
        });
        assertEquals("A101", a.adapter.getAnnouncement(0).announcementId);
        assertEquals("", a.adapter.getAnnouncement(10).announcementId);

        // tap the "load more" row (the list's own header comes first)
        ListView list = a.listView.getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount() + 10, 0);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.adapter.getCount() == 12;
            }
        });
        assertEquals("A111", a.adapter.getAnnouncement(10).announcementId);
        assertEquals("A112", a.adapter.getAnnouncement(11).announcementId);
    }
}
