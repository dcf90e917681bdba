/*
 * Serializable holder for one query result: the schedule, a participant, attendee and recipient
 * lists, and a message, set and read through plain accessors with no checks. Java serialization of
 * it succeeds only if the held entities and list elements are serializable too.
 */
package com.welnelio.calendar2.schedule.soap;

import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;

import java.io.Serializable;
import java.util.List;

public class ScheduleResult implements Serializable {

	/**
	 * 日程信息
	 */
	private ScheduleEntity schedule;

	/**
	 * 参与人信息
	 */
	private ParticipantEntity participant;

	/**
	 * 参会人员
	 */
	private List attendees;

	/**
	 * 回执人
	 */
	private List recipients;

	/**
	 * 消息提示
	 */
	private String message;

	public ScheduleEntity getSchedule() {
		return schedule;
	}

	public void setParticipant(ParticipantEntity participant) {
		this.participant = participant;
	}

	public void setSchedule(ScheduleEntity schedule) {
		this.schedule = schedule;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Stores the list reference as given; the raw List declares no element type.
	 */
	public void setAttendees(List attendees) {
		this.attendees = attendees;
	}

	public ParticipantEntity getParticipant() {
		return participant;
	}

	public void setRecipients(List recipients) {
		this.recipients = recipients;
	}

	public List getAttendees() {
		return attendees;
	}

	public List getRecipients() {
		return recipients;
	}


}
