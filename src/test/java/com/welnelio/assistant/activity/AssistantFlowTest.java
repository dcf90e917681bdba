/*
 * Walks the assistant screens from the More tab down to one person's week and days, building each
 * next activity from the intent its predecessor started. setUp binds an account, and
 * meetingTomorrow creates a meeting whose only invitee is that account, so its week shows an
 * itinerary today and a meeting tomorrow. follow, row, tap, rows and waitForRows read or tap rows
 * and wait for rows loaded in the background. A second walk opens the same meeting read-only on
 * its creator's day. A failing itinerary service leaves the week empty with an error toast.
 */
package com.welnelio.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.activity.ScheduleDetailActivity;
import com.welnelio.calendar2.constant.ClientType;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.KeyValueEntry;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ItineraryServer;
import com.welnelio.host.ReplacementServer;
import com.welnelio.other.MoreActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 更多 → 日程助理 → exchange → department → person → week → day → itinerary or meeting, each opened by the user's tap. */
@RunWith(RobolectricTestRunner.class)
public class AssistantFlowTest {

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
     * Consumes the started intent, checks its target class and builds that activity from the same
     * intent, so its extras pass along as in a real start.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String row(ListView list, int position) {
        // populateItems lays out the adapter's rows, so getChildAt can return them.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(R.id.calendar_assistant_list_item_name)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        shadowOf(list).populateItems();
        // Passing the position as both position and id calls the list's item-click listener as a
        // tap on that row would.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Week and day screens both add their rows to this container, so they are read with getChildAt
     * rather than through an adapter.
     */
    private static ViewGroup rows(Activity a) {
        return (ViewGroup) a.findViewById(R.id.table_row_container_view_layout);
    }

    private static void waitForRows(final Activity a) throws Exception {
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Any row means the background load has added its results.
                return rows(a).getChildCount() > 0;
            }
        });
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void meetingTomorrow() throws Exception {
        ScheduleEntity meeting = new ScheduleEntity();
        meeting.setNote(ClientType.MOBILE.code);
        meeting.setLocation("m-flow");
        // The organizer field carries the meeting title, which comes back as the posting extra
        // when the creator's day opens the meeting.
        meeting.setOrganizer("市场分析会");
        Calendar c = Calendar.getInstance();
        // Tomorrow at hour 9 in the local zone; minutes and seconds keep the values of the moment
        // the test runs.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 9); // before 张伟's itinerary of that day
        meeting.setStartTime(c.getTimeInMillis());
        // 3600000 ms is one hour, so the meeting ends at about 10.
        meeting.setEndTime(c.getTimeInMillis() + 3600000L);
        // The only invitee has the bound account's number, which puts the meeting on that
        // account's week.
        ParticipantEntity me = new ParticipantEntity();
        me.setName("刘洋");
        me.setPosition("市场经理");
        me.setPhoneNumber("13800000001");
        List<ParticipantEntity> invitees = new ArrayList<ParticipantEntity>();
        invitees.add(me);
        // The creator is passed apart from the invitees; on this person's day the meeting later
        // opens read-only.
        ParticipantEntity creator = new ParticipantEntity();
        creator.setName("张伟");
        creator.setPosition("总经理");
        creator.setPhoneNumber("13900000101");
        ItemGroup receipt = new ItemGroup();
        receipt.setDescription("r-flow");
        // Sent to the server before any screen opens, so the week load already sees the meeting.
        new ScheduleSoapClient().createSchedule(meeting, creator, receipt, invitees);
    }

    /** Taps a day of the week list and waits for that day's rows. */
    private static AssistantDayActivity day(AssistantWeekListActivity week, int row) throws Exception {
        // The click goes to the row's inner container layout, not to the row view itself.
        rows(week).getChildAt(row).findViewById(R.id.table_row_item_container_row_layout).performClick();
        AssistantDayActivity day = follow(week, AssistantDayActivity.class);
        waitForRows(day);
        return day;
    }

    @Test
    public void fromTheMoreTabToTheDaysOfAPerson() throws Exception {
        meetingTomorrow();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView entries = (ListView) more.findViewById(R.id.listviewrounded_list);
        // getView builds the entry at position 4 straight from the adapter, as in StartTest.
        entries.getAdapter().getView(4, null, entries).performClick(); // 日程助理
        final AssistantExchangeListActivity exchanges = follow(more, AssistantExchangeListActivity.class);
        final ListView exchangeList = (ListView) exchanges.findViewById(R.id.calendar_assistant_exchange_list_listview);
        // The exchange list only gets an adapter once its load has finished, so a non-null adapter
        // means the rows are there.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return exchangeList.getAdapter() != null;
            }
        });
        assertEquals("华东总机", row(exchangeList, 0));
        tap(exchangeList, 0);

        AssistantDeptListActivity depts = follow(exchanges, AssistantDeptListActivity.class);
        ListView deptList = (ListView) depts.findViewById(R.id.calendar_assistant_dept_list_listview);
        assertEquals("总经理办公室", row(deptList, 0));
        // The second department is the one whose first person is the bound account.
        tap(deptList, 1);

        AssistantPersonListActivity persons = follow(depts, AssistantPersonListActivity.class);
        ListView personList = (ListView) persons.findViewById(R.id.calendar_assistant_contact_list_listview);
        assertEquals("刘洋", row(personList, 0));
        tap(personList, 0);

        AssistantWeekListActivity week = follow(persons, AssistantWeekListActivity.class);
        assertEquals("刘洋的行程", ((com.welnelio.control.Titlebar) week.findViewById(R.id.calendar_assistant_weekwork_list_title)).getText().toString());
        waitForRows(week);
        // Seven rows, one per day of the week starting with today: row 0 counts today's one
        // itinerary and row 1 counts tomorrow's meeting.
        assertEquals(7, rows(week).getChildCount());
        assertEquals("1", text(rows(week).getChildAt(0), R.id.calendar_assistant_weekwork_item_count_travle));
        assertEquals("1", text(rows(week).getChildAt(1), R.id.calendar_assistant_weekwork_item_count_meeting));

        // 刘洋 is this phone's account: his own meeting opens the editable schedule detail
        AssistantDayActivity meetingDay = day(week, 1);
        // Tomorrow's first row is the meeting, since it starts before that day's itinerary; as its
        // owner the account's number goes out as posting.owner.
        rows(meetingDay).getChildAt(0).performClick();
        Intent own = shadowOf(meetingDay).getNextStartedActivity();
        assertEquals(ScheduleDetailActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("13800000001", own.getStringExtra("posting.owner"));

        // Today's first row is the itinerary from 14:00 to 16:00.
        AssistantDayActivity today = day(week, 0);
        assertEquals("14:00 - 16:00", text(rows(today).getChildAt(0), R.id.title));
        assertEquals("赴浦东新区调研产业园区", text(rows(today).getChildAt(0), R.id.subtitle));
        rows(today).getChildAt(0).performClick();
        // The itinerary row passes its guid as serverGuid, the extra that
        // AssistantItineraryDetailActivity loads by.
        assertEquals("1a2b3c4d-0001-4e5f-8a9b-000000000001",
                shadowOf(today).getNextStartedActivity().getStringExtra("serverGuid"));

        // 张伟 (总经理办公室 → 经理室) created the meeting: on his day it opens read-only
        tap(deptList, 0);
        AssistantDeptListActivity office = follow(depts, AssistantDeptListActivity.class);
        ListView officeList = (ListView) office.findViewById(R.id.calendar_assistant_dept_list_listview);
        assertEquals("经理室", row(officeList, 1));
        tap(officeList, 1);
        AssistantPersonListActivity managers = follow(office, AssistantPersonListActivity.class);
        // The first person in the sub-department is the meeting's creator.
        tap((ListView) managers.findViewById(R.id.calendar_assistant_contact_list_listview), 0);
        AssistantWeekListActivity hisWeek = follow(managers, AssistantWeekListActivity.class);
        waitForRows(hisWeek);
        AssistantDayActivity hisDay = day(hisWeek, 1);
        rows(hisDay).getChildAt(0).performClick();
        Intent his = shadowOf(hisDay).getNextStartedActivity();
        // On the creator's day the meeting opens the read-only detail with its title as posting,
        // not the editable ScheduleDetailActivity.
        assertEquals(AssistantScheduleDetailActivity.class.getName(), his.getComponent().getClassName());
        assertEquals("市场分析会", his.getStringExtra("posting"));
    }

    @Test
    public void weekOfAFailingServiceShowsTheErrorToast() throws Exception {
        // Set before the screen is built, so the week's first load already fails.
        ItineraryServer.current.failing = true;
        // The week is opened directly with a person extra, whose key is the account and whose
        // value is the name, skipping the lists above.
        KeyValueEntry person = new KeyValueEntry();
        person.key = "13800000001";
        person.value = "刘洋";
        Intent intent = new Intent(ExchangeApp.getInstance(), AssistantWeekListActivity.class).putExtra("person", person);
        final AssistantWeekListActivity week = Robolectric.buildActivity(AssistantWeekListActivity.class, intent).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(week.getString(R.string.assistant_msg_itinerary_failed), ShadowToast.getTextOfLatestToast());
        // A failed load adds no rows at all.
        assertEquals(0, rows(week).getChildCount());
    }
}
