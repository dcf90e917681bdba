package com.welnelio.calendar2.model;

/**
 * One OutItinerary of LoadItineraryAndMeetingListByPage: type 1 is an itinerary, 2 a meeting.
 * Times are "yyyy-MM-dd HH:mm:ss".
 */
public class ItineraryInfo {
	public int type;
	public String servGuid;
	public String platformFlag;
	public String platformId;
	public String startTime;
	public String endTime;
	public String content;
	public String leaderName;
	public String leaderPhoneNumber;
	public String leaderPosition;

	public ItineraryInfo() {
	}
}
