package com.welnelio.calendar2.activity;

import com.welnelio.calendar2.view.OnAlarmChangedListener;

import java.util.List;

/**
 * 注册列表监听
 *
 */
class AgendaListListener implements OnAlarmChangedListener {
    final AgendaActivity agendaActivity;

    AgendaListListener(AgendaActivity agendaactivity) {
        agendaActivity = agendaactivity;
    }

    @Override
    public void onAlarmsChanged(List list) {
        // Replaces agendaActivity.alarmOffsets with the new list reference instead of merging into
        // it.
        agendaActivity.alarmOffsets = list;
    }
}
