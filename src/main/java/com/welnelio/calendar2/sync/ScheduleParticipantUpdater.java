/*
 * Sends a schedule's creator and attendee list to the remote service through transferAttendee on a
 * new ScheduleSoapClient, returns its result, and lets SOAP faults, I/O errors and XML parse
 * errors propagate to the caller.
 */
package com.welnelio.calendar2.sync;

import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.calendar2.schedule.soap.SoapFaultException;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ScheduleParticipantUpdater {

	public boolean sendParticipantUpdate(ParticipantEntity creator, ArrayList<ParticipantEntity> attendees, String subject, String scheduleId, String authcode) throws SoapFaultException, IOException, XmlPullParserException{
		ScheduleSoapClient remoteClient = new ScheduleSoapClient();
		return remoteClient.transferAttendee(creator, attendees, subject, scheduleId, authcode);
	}
}
