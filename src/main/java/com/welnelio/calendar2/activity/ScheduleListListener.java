/*
 * Copies each alarm list reported through OnAlarmChangedListener into the edit activity's
 * alarmOffsets field.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.calendar2.view.OnAlarmChangedListener;

import java.util.List;

class ScheduleListListener implements OnAlarmChangedListener{

	final AgendaActivityEdit activity;
	
	ScheduleListListener(AgendaActivityEdit agendaActivityEdit) {
		activity = agendaActivityEdit;
	}

	@Override
	public void onAlarmsChanged(List alarms) {
		
		// The reported list reference itself is kept, not a copy of it.
		activity.alarmOffsets = alarms;
		
	}
	
	
}
