/*
 * Drives the phone-meeting screen and its participant picker under Robolectric. The test picks
 * four numbers from two downloaded departments, starts the meeting, and checks the launchmeeting
 * request the server received. Each test binds the login's accounts and downloads D11 and D12. The
 * open helper waits until the meeting screen has filled exchangeIds from its auth reply. The tap
 * helper clicks a picker row by position and, for a contact, chooses a number from the menu that
 * pops up.
 */
package com.welnelio.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone meetings: participants picked from the directory, the meeting started on the server. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private final ExchangeApp app = ExchangeApp.getInstance();

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D11");
        Directory.download("E1", "D12");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The meeting screen as MoreActivity opens it, once its auth request has come back. */
    private TelMeetingActivity open() throws Exception {
        // The screen sends an auth request when created. exchangeIds stays empty until that reply
        // has been handled.
        final TelMeetingActivity meeting = Robolectric.buildActivity(TelMeetingActivity.class,
                new Intent(app, TelMeetingActivity.class)).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return meeting.exchangeIds.length() > 0;
            }
        });
        return meeting;
    }

    /** Taps a row of the picker's list; on a contact, picks the number at `phone` from its menu. */
    private static void tap(MultiChooseContactsForMeeting picker, int row, int phone) {
        ListView list = (ListView) picker.findViewById(R.id.multi_choose_contacts_for_meeting_listveiw);
        // No row view is passed. The position and id are both the row index.
        list.performItemClick(null, row, row);
        // A negative phone means the row is an exchange or department, which opens a level instead
        // of a number menu.
        if (phone >= 0) {
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(phone);
        }
    }

    @Test
    public void fourParticipantsPickedFromTheDirectoryStartAMeetingOnTheServer() throws Exception {
        final TelMeetingActivity meeting = open();
        assertEquals("E1", meeting.exchangeIds); // E2's account has no meetings
        meeting.findViewById(R.id.telmeeting_addcontacts).performClick();
        Intent pick = shadowOf(meeting).getNextStartedActivityForResult().intent;
        MultiChooseContactsForMeeting picker = Robolectric.buildActivity(MultiChooseContactsForMeeting.class, pick)
                .setup().get();

        tap(picker, 0, -1);   // 华东总机
        tap(picker, 1, -1);   // 市场部
        // After entering a department, the title bar shows that department's name.
        assertEquals("市场部", ((TextView) picker.findViewById(R.id.titlebar_text)).getText().toString());
        tap(picker, 0, 0);    // 刘洋's mobile: that is this phone
        assertEquals(app.getString(R.string.multi_choose_contacts_for_meeting_tip_select_self),
                ShadowToast.getTextOfLatestToast());
        tap(picker, 0, 1);    // 刘洋's home phone
        tap(picker, 1, 0);    // 陈静
        picker.findViewById(R.id.titlebar_back).performClick();
        tap(picker, 0, -1);   // 总经理办公室
        tap(picker, 1, -1);   // 经理室 (行政组 is row 0)
        tap(picker, 0, 0);    // 张伟
        tap(picker, 1, 0);    // 李娜
        picker.findViewById(R.id.titlebar_command).performClick();
        // Confirming the picker sets RESULT_OK, which the meeting screen needs in order to accept
        // the result.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result intent is handed back as the meeting screen's activity result.
        shadowOf(meeting).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The label shows four participants added, since the rejected own number was not counted.
        assertEquals("已添加(4/4)", ((TextView) meeting.findViewById(R.id.telmeeting_added)).getText().toString());

        meeting.findViewById(R.id.telmeeting_start).performClick();
        // Starting the meeting sends launchmeeting in the background. The screen finishes once the
        // reply has arrived.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return meeting.isFinishing();
            }
        });
        assertEquals("会议已发起，请等待来电", ShadowToast.getTextOfLatestToast());
        org.w3c.dom.Element sent = DirectoryService.get().received("launchmeeting").get(0);
        // partnercount must match the four numbers picked.
        assertEquals("4", sent.getAttribute("partnercount"));
        org.w3c.dom.Element item = (org.w3c.dom.Element) sent.getOwnerDocument().getElementsByTagName("item").item(0);
        assertEquals("E1", item.getAttribute("exchangeid"));
        // The numbers are joined with '^' in one attribute. They are compared as a set because
        // their order is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("02160000204", "15000000105", "13900000101", "18900000102")),
                new HashSet<String>(Arrays.asList(item.getAttribute("partnernumber").split("\\^"))));
    }

    @Test
    public void aMeetingWithoutParticipantsIsNotStarted() throws Exception {
        TelMeetingActivity meeting = open();
        meeting.findViewById(R.id.telmeeting_start).performClick();
        // With no participants, only a toast appears and no launchmeeting request is sent.
        assertEquals(app.getString(R.string.telmeeting_tips_contact_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(DirectoryService.get().received("launchmeeting").isEmpty());
    }
}
