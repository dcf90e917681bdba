/*
 * Runs three periodic checks, for contacts, departments and hot departments, through their
 * handlers' schedule calls against the ReplacementServer, after changes made on the server through
 * DirectoryService. setUp clears the three handler singletons, binds the account, downloads D12 of
 * E1 and sets the Sleep config value. runDue backdates a ConfigKey time stamp so the check is due,
 * then waits until the check rewrites that stamp. Tests assert on stored flags and notifications,
 * on the screens the notifications' intents open, and on which requests reached the server.
 */
package com.welnelio.exchange2.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.DeptModifyShowActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.SyncShowActivity;
import com.welnelio.exchange2.dao.ChangedCacheDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The periodic change checks, each scheduled as OnlineStartTask schedules it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCheckTest {
    private final ExchangeApp app = ExchangeApp.getInstance();
    private ConfigDao config;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // the handlers are singletons bound to the application of the test that made them
        ReflectionHelpers.setStaticField(ContactsUpgradeHandler.class, "instance", null);
        // Each of the three handlers is cleared here, so every test builds its handler against its
        // own application.
        ReflectionHelpers.setStaticField(DeptUpgradeHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(UpgradeHotDeptHandler.class, "instance", null);
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D12");
        config = new ConfigDao(Directory.db());
        config.setValue(ConfigKey.Sleep, "0|22:00|07:00"); // no quiet hours, whatever the clock says
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Runs the schedule call with the last check long ago, and idles until the check stamped its time. */
    private void runDue(Runnable schedule, final ConfigKey stamp) throws Exception {
        // The fixed old stamp makes the check due. It is written before schedule.run, and any
        // change to it is the only sign of completion the helper waits for.
        final String before = "2020-01-01 00:00:00";
        config.setValue(stamp, before);
        schedule.run();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !config.getValue(stamp).equals(before);
            }
        });
    }

    private Notification notification(int id) {
        // Returns the notification the shadowed manager holds under the given id, or null if none
        // was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void contactsCheckNotifiesNewContactsAndTheSummaryShowsThem() throws Exception {
        Map<String, String> person = new HashMap<String, String>();
        person.put("id", "C106");
        person.put("name", "周明");
        person.put("sex", "0");
        person.put("phonelist", "mobile^13900000106");
        // The contact is added on the server only after setUp's download, so the check finds it as
        // new.
        DirectoryService.get().addContact("D12", person);

        Runnable schedule = new Runnable() {
            public void run() {
                ContactsUpgradeHandler.getInstance().scheduleCheck();
            }
        };
        runDue(schedule, ConfigKey.SyncTime);

        // After the check, D12's website slot and the more_dept show_mark cache entry both hold
        // "1".
        assertEquals("1", new DeptDao(Directory.db()).getDept("D12").getWebsite());
        assertEquals("1", new ChangedCacheDao(Directory.db()).getCache("more_dept", "show_mark").privateData);
        Notification notice = notification(10003);
        // The ticker is the sync string with each # replaced by the count, here 1.
        assertEquals(app.getString(R.string.service_notify_sync).replaceAll("#", "1"), notice.tickerText.toString());

        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        // Each entry is exchange|department|count, so one new contact in D12 of E1 gives E1|D12|1.
        assertEquals("E1|D12|1", opened.getStringArrayListExtra("TopDeptIDList").get(0));
        SyncShowActivity screen = Robolectric.buildActivity(SyncShowActivity.class, opened).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.syncshow_list);
        // Clicking group 0 expands it, so adapter position 1 is its first child, the added
        // contact.
        list.performItemClick(null, 0, 0); // expands the "added" group
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.syncshow_item_name);
        assertEquals("周明", name.getText().toString());

        // a later check (the service started again) lists the department once, with its new count
        DirectoryService.get().deleteContact("C105");
        // The earlier schedule is cancelled before running the check again. The new notice lists
        // D12 as a single entry with the count 2.
        ContactsUpgradeHandler.getInstance().cancelCheck();
        runDue(schedule, ConfigKey.SyncTime);
        opened = shadowOf(notification(10003).contentIntent).getSavedIntent();
        assertEquals("[E1|D12|2]", opened.getStringArrayListExtra("TopDeptIDList").toString());
    }

    @Test
    public void deptCheckNotifiesARenamedDepartmentAndTheScreenShowsOldAndNewName() throws Exception {
        // The rename happens on the server only, so the local copy still has the old name.
        DirectoryService.get().renameDept("D12", "市场营销部");

        runDue(new Runnable() {
            public void run() {
                DeptUpgradeHandler.getInstance().scheduleCheck();
            }
        }, ConfigKey.DeptTime);

        assertEquals("1", new ChangedCacheDao(Directory.db()).getCache("more_dept", "show_mark").privateData);
        Notification notice = notification(10015);
        // The ticker formats the count of changed departments, 1, into the dept notice string.
        assertEquals(app.getString(R.string.service_notify_dept, 1), notice.tickerText.toString());

        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        DeptModifyShowActivity screen = Robolectric.buildActivity(DeptModifyShowActivity.class, opened).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.deptmodifyshow_list);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends at two rows: the exchange's row and its changed group, which is
                // still collapsed.
                return list.getAdapter().getCount() == 2; // the exchange and its "changed" group
            }
        });
        assertEquals("华东总机", text(list.getAdapter(), 0, R.id.deptmodifyshow_item_text_exchange));
        assertEquals("\u53D8\u66F4 1 \u4E2A\u90E8\u95E8", text(list.getAdapter(), 1, R.id.deptmodifyshow_item_text_action));
        // Clicking the group row expands it, adding one row for the renamed department.
        list.getAdapter().getView(1, null, list).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        // The third row puts the old name, a label line and the new name on separate lines.
        assertEquals("市场部\n\u3000\u53D8\u66F4\u4E3A\n市场营销部", text(list.getAdapter(), 2, R.id.deptmodifyshow_item_text_dept));
    }

    @Test
    public void confirmingADeletedDepartmentRemovesItWithItsSubdepartments() throws Exception {
        // D11 is downloaded so that it and its sub-departments exist before the deletion is
        // confirmed.
        Directory.download("E1", "D11");
        // the notice's extra for 总经理办公室 (above 行政组 and 经理室) deleted on the server
        Intent opened = new Intent(app, DeptModifyShowActivity.class).putExtra("DeptModifyInfo",
                "[{\"id\":\"E1\",\"delete\":{\"dept\":[{\"topdeptid\":\"D11\",\"deptid\":\"D11\",\"fullname\":\"总经理办公室\"}]}}]");
        // The DeptModifyInfo extra is a JSON array with one object per exchange; its delete object
        // lists departments by topdeptid, deptid and fullname.
        final DeptModifyShowActivity screen = Robolectric.buildActivity(DeptModifyShowActivity.class, opened).setup().get();
        // The ok button confirms the deletion; the wait for isFinishing makes sure the removal ran
        // before the checks below.
        screen.findViewById(R.id.deptmodifyshow_ok).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        DeptDao depts = new DeptDao(Directory.db());
        assertFalse(depts.exists("D111") || depts.exists("D112"));
        assertFalse(depts.exists("D11"));
    }

    /** A call to 陈静 (D12) two days ago and a contact added to D12 on the server, then the due hot-department upgrade. */
    private void upgradeAfterACallIntoAChangedDepartment() throws Exception {
        // The row goes straight into T_CallLog with clDate 2 * 24 * 3600 * 1000 = 172800000 ms in
        // the past. The L suffix makes the product long.
        ContentValues call = new ContentValues(); // a call to 陈静 (D12) two days ago, linked to the directory
        call.put("clId", "7");
        call.put("clNumber", "15000000105");
        call.put("clDate", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        call.put("clType", 1);
        Directory.db().insert("T_CallLog", call);
        Map<String, String> person = new HashMap<String, String>();
        person.put("id", "C106");
        person.put("name", "周明");
        person.put("sex", "0");
        // This contact carries no phonelist entry, unlike the one added in the contacts check.
        DirectoryService.get().addContact("D12", person);

        runDue(new Runnable() {
            public void run() {
                UpgradeHotDeptHandler.getInstance().scheduleUpgrade();
            }
        }, ConfigKey.HotDeptTime);
    }

    @Test
    public void hotDeptUpgradeReloadsTheChangedDepartmentOfARecentCall() throws Exception {
        upgradeAfterACallIntoAChangedDepartment();
        // After the upgrade the stored D12 reports level 3.
        assertEquals(3, new DeptDao(Directory.db()).getDept("D12").getLevel());
        assertEquals(1, DirectoryService.get().received("checktopdeptmodify").size());
        // One checktopdeptmodify request reaches the server, and the upgrade's reload adds a
        // second contactslist request to the one from setUp's download.
        assertEquals(2, DirectoryService.get().received("contactslist").size()); // setUp downloaded it once
    }

    @Test
    public void hotDeptUpgradeWhoseSaveFailsKeepsTheStoredContacts() throws Exception {
        // Directory.answerContactsWithoutMsn is applied before the upgrade, so the upgrade's save
        // fails and E1 must still count its two stored contacts.
        Directory.answerContactsWithoutMsn();
        upgradeAfterACallIntoAChangedDepartment();
        assertEquals(2, new ContactDao(Directory.db()).countContactsInExchange("E1"));
    }

    private static String text(ListAdapter adapter, int row, int id) {
        // Builds a fresh row view with no convertView and no parent, and returns the text of the
        // given TextView in it.
        return ((TextView) adapter.getView(row, null, null).findViewById(id)).getText().toString();
    }
}
