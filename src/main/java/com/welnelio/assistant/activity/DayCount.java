/*
 * Holds one day's meeting and travel tallies, which ScheduleWeekListTask resets, fills and shows
 * as one row.
 */
package com.welnelio.assistant.activity;

class DayCount {
    final AssistantWeekListActivity activity;

    DayCount(final AssistantWeekListActivity activity) {
	this.activity = activity;
    }

    public int meetingCount;

    public int travelCount;
}
