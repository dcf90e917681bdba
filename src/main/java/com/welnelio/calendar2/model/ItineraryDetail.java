/*
 * Holds one itinerary record from the itinerary service in public string fields that are read and
 * written directly, with no checks or conversion; flags and the version are kept as text too.
 */
package com.welnelio.calendar2.model;

/**
 * The GetItineraryResult of the itinerary service; times are "yyyy-MM-dd HH:mm:ss".
 */
public class ItineraryDetail {
	public String guid;
	public String platformFlag;
	public String platformId;
	public String organization;
	public String startTime;
	public String endTime;
	public String content;
	public String leaderName;
	public String leaderPhoneNumber;
	public String leaderPosition;
	public String creatorName;
	public String creatorPhoneNumber;
	public String createTime;
	public String lastEditTime;
	public String version;
	public String deleteFlag;

	public ItineraryDetail() {
	}
}
