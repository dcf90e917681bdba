/*
 * Checks loading a phone number's itineraries over a date range from the itinerary service, run
 * against the replacement server that starts before each test and stops after it. The first test
 * creates a meeting through ScheduleSoapClient that invites the queried number. It then expects
 * that meeting among the week's entries, next to entries the test does not create, and expects it
 * to be left out of a one-day query. The second test sets ItineraryServer.current.failing and
 * expects the load to throw with the server's fault as its message.
 */
package com.welnelio.calendar2.schedule.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welnelio.calendar2.constant.ClientType;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ItineraryInfo;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.host.ItineraryServer;
import com.welnelio.host.ReplacementServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A person's itineraries and meetings from the itinerary service, and its fault path. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryWebServiceTest {
    /**
     * Holds the date part only; callers append a clock time to get the "yyyy-MM-dd HH:mm:ss"
     * bounds that loadItineraries takes.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    @Before
    public void start() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void stop() {
        ReplacementServer.stop();
    }

    /**
     * Gives the local date offset days from today, so day(0) through day(6) spans seven calendar
     * days, both ends included; Calendar.add carries over month and year ends.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return DAY.format(c.getTime());
    }

    private static ParticipantEntity person(String name, String phone) {
        ParticipantEntity p = new ParticipantEntity();
        p.setName(name);
        p.setPosition("");
        p.setPhoneNumber(phone);
        return p;
    }

    @Test
    public void accountsWeekHoldsItsItinerariesAndTheMeetingsItAttends() throws Exception {
        ScheduleEntity meeting = new ScheduleEntity();
        meeting.setNote(ClientType.MOBILE.code);
        // The location carries the platform id, which the loaded entry reports as platformId, and
        // the organizer comes back as its content.
        meeting.setLocation("m-week");
        meeting.setOrganizer("董事会");
        // One day ahead puts the meeting inside the week's range but outside the today-only query
        // at the end of the test.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        meeting.setStartTime(c.getTimeInMillis());
        // 3600000 ms makes the meeting one hour long.
        meeting.setEndTime(c.getTimeInMillis() + 3600000L);
        ItemGroup receipt = new ItemGroup();
        receipt.setDescription("r-week");
        List<ParticipantEntity> invitees = new ArrayList<ParticipantEntity>();
        invitees.add(person("刘洋", "13800000001"));
        // The single invitee's number is the one queried below, so the meeting should count among
        // that number's itineraries.
        new ScheduleSoapClient().createSchedule(meeting, person("李娜", "18900000102"), receipt, invitees);

        List week = new ItineraryWebService().loadItineraries("13800000001", day(0) + " 00:00:00", day(6) + " 23:59:59");
        // Three entries in this order: a type 1 entry today at 14:00 that this test did not
        // create, the type 2 meeting, and a third entry whose content is checked last.
        assertEquals(3, week.size());
        ItineraryInfo first = (ItineraryInfo) week.get(0);
        assertEquals(1, first.type);
        assertEquals(day(0) + " 14:00:00", first.startTime);
        ItineraryInfo second = (ItineraryInfo) week.get(1);
        assertEquals(2, second.type);
        assertEquals("m-week", second.platformId);
        assertEquals("董事会", second.content);
        assertEquals("北京出差，参加行业年会", ((ItineraryInfo) week.get(2)).content);

        // The same number restricted to today keeps only the 14:00 entry, because the meeting
        // starts tomorrow.
        assertEquals(1, new ItineraryWebService().loadItineraries("13800000001", day(0) + " 00:00:00", day(0) + " 23:59:59").size());
    }

    @Test
    public void failingServiceIsRethrownAsItsFault() throws Exception {
        ItineraryServer.current.failing = true;
        try {
            new ItineraryWebService().loadItineraries("13800000001", day(0) + " 00:00:00", day(6) + " 23:59:59");
            // fail() throws an AssertionError, which is not an Exception, so the catch below
            // cannot hide a load that returned normally.
            fail();
        } catch (Exception e) {
            assertEquals("soap:Server:service unavailable", e.getMessage());
        }
    }
}
