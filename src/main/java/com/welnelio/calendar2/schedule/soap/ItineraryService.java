package com.welnelio.calendar2.schedule.soap;

import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public interface ItineraryService {

	/**
	 * 查询日程及会议
	 * 
	 * @param phoneNumber
	 * @param startDate
	 * @param endDate
	 * @throws SoapFaultException
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public ScheduleResult queryItinerary(final String phoneNumber,
			final String startDate, final String endDate)
			throws SoapFaultException, IOException, XmlPullParserException;

	/**
	 * 发送日程
	 * 
	 * @param schedule
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public boolean saveSchedule(ScheduleEntity schedule) throws IOException,
			XmlPullParserException;

	/**
	 * 发送参与人
	 * 
	 * @param participants
	 * @param servGuid
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public boolean sendParticipants(ArrayList<ParticipantEntity> participants,
			String servGuid, String fromPhoneNumber, String createBy) throws IOException,
			XmlPullParserException;

}
