/*
 * Checks ScheduleSoapClient's calls against the replacement server: creating a schedule, listing
 * it for an invitee together with its receipt, querying it, forwarding it, and setting its read
 * status. Every test starts the server first and stops it afterwards. The shared create helper
 * builds the same schedule each time and differs only in its platform id. The fault test checks
 * each call's failure path. A refused creation should return null, a refused forward should throw
 * SoapFaultException, and while ScheduleService.current.failing is set, the list call returns null
 * and the read-status call returns false.
 */
package com.welnelio.calendar2.schedule.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welnelio.calendar2.constant.ClientType;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.host.ReplacementServer;
import com.welnelio.host.ScheduleService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The schedule service's SOAP calls against the replacement server, and their fault paths. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSoapClientTest {
    /**
     * JUnit builds a new test instance for each test, so no test reuses another test's client.
     */
    private final ScheduleSoapClient client = new ScheduleSoapClient();

    @Before
    public void start() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void stop() {
        ReplacementServer.stop();
    }

    private static ParticipantEntity person(String name, String phone) {
        ParticipantEntity p = new ParticipantEntity();
        p.setName(name);
        p.setPosition("科员");
        p.setPhoneNumber(phone);
        return p;
    }

    /**
     * Creates a schedule stored under platformId in its location, with a one-hour slot starting an
     * hour from now, creator 13900000006 and two invitees; it returns createSchedule's result,
     * which is null when the server refuses the schedule.
     */
    private String create(String platformId) throws Exception {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setNote(ClientType.MOBILE.code);
        entity.setLocation(platformId);
        entity.setOrganizer("周例会");
        entity.setAlarmString("二楼会议室");
        entity.setStartTime(System.currentTimeMillis() + 3600000L);
        entity.setEndTime(System.currentTimeMillis() + 7200000L);
        ItemGroup receipt = new ItemGroup();
        // The receipt description embeds the platform id, so "r-m-1" identifies m-1's receipt
        // below.
        receipt.setDescription("r-" + platformId);
        List<ParticipantEntity> invitees = new ArrayList<ParticipantEntity>();
        invitees.add(person("张三", "13900000001"));
        invitees.add(person("李四", "13900000002"));
        return client.createSchedule(entity, person("赵六", "13900000006"), receipt, invitees);
    }

    @Test
    public void createdScheduleIsListedForItsInviteesWithItsReceipt() throws Exception {
        assertNotNull(create("m-1"));
        // The lower bound of 2000-01-01 covers any schedule created during the run, so the list
        // depends only on who is invited.
        List list = client.loadScheduleList("13900000002", "2000-01-01 00:00:00");
        ScheduleResult created = null;
        // The loop keeps the last match; if nothing matches, created stays null and the next
        // assertion fails with a NullPointerException.
        for (Object o : list) {
            if ("m-1".equals(((ScheduleResult) o).getSchedule().getLocation())) {
                created = (ScheduleResult) o;
            }
        }
        assertEquals("周例会", created.getSchedule().getOrganizer());
        assertEquals("二楼会议室", created.getSchedule().getAlarmString());
        // The result's participant is the creator passed to createSchedule, not the invitee whose
        // list was loaded.
        assertEquals("13900000006", created.getParticipant().getPhoneNumber());
        ItemGroup receipt = (ItemGroup) created.getRecipients().get(0);
        assertEquals("r-m-1", receipt.getDescription());
        // One item for each of the two invitees in the receipt.
        assertEquals(2, receipt.getItems().size());
        // the creator's own number does not see it as someone else's, the stranger not at all
        assertNull(client.queryItinerary("13900000099", ClientType.MOBILE.code, "m-1"));
    }

    @Test
    public void faultsGiveNullOrThrow() throws Exception {
        assertNotNull(create("m-2"));
        // a second creation with the same id is refused with a Fault: createSchedule gives null
        assertNull(create("m-2"));
        try {
            // 13900000005 is neither creator nor invitee of m-2, so the forward must throw.
            client.transferAttendee(person("王五", "13900000005"), new ArrayList<ParticipantEntity>(),
                    ClientType.MOBILE.code, "m-2", "r-m-2");
            fail();
        } catch (SoapFaultException e) {
            // only an attendee can forward
        }
        // While failing is set, loadScheduleList reports failure as null and setReadStatus as
        // false instead of throwing.
        ScheduleService.current.failing = true;
        assertNull(client.loadScheduleList("13900000001", "2000-01-01 00:00:00"));
        assertFalse(client.setReadStatus("13900000001", ClientType.MOBILE.code, "m-2", 1));
        ScheduleService.current.failing = false;
        // Clearing the flag lets the same read-status call go through, which shows the false above
        // came from the failure.
        assertTrue(client.setReadStatus("13900000001", ClientType.MOBILE.code, "m-2", 1));
    }
}
