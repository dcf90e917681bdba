/*
 * Delete-button handler that removes one reminder row from AlarmView and reports the new interval
 * list.
 */
package com.welnelio.calendar2.view;

import android.view.View;

class AlarmDeleteClickListener implements View.OnClickListener {
    final AlarmView alarmView;

    AlarmDeleteClickListener(AlarmView alarmView) {
        this.alarmView = alarmView;
    }

    @Override
    public void onClick(View v) {
        View rowView = (View) v.getParent();
        // The row's position in alarmLayout doubles as its index in intervals, so both must keep
        // the same order.
        int index = alarmView.alarmLayout.indexOfChild(rowView);
        alarmView.intervals.remove(index);
        alarmView.alarmLayout.removeView(rowView);
        alarmView.notifyAlarmChanged();
    }
}
