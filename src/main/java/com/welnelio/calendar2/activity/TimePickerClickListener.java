/*
 * Opens a 24-hour time picker seeded from the start-time button. The chosen time is then handled
 * by StartTimeSetListener.
 */
package com.welnelio.calendar2.activity;

import android.app.TimePickerDialog;
import android.view.View;

import com.welnelio.calendar2.sync.ScheduleHelper;

class TimePickerClickListener implements View.OnClickListener {

  final AgendaActivity activity;

  TimePickerClickListener(AgendaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    ScheduleHelper.hapticFeedback(v);
    String startTimeText = String.valueOf(activity.startTimeButton.getText());
    // The button text must be in "H:mm" form, for example "09:30", which gives hour 9 and minute
    // 30. Other text would fail to parse.
    String[] time = startTimeText.split(":");
    // The final true selects the 24-hour view.
    TimePickerDialog timePicker = new TimePickerDialog(activity, new StartTimeSetListener(this), Integer
        .valueOf(time[0]), Integer.valueOf(time[1]), true);
    timePicker.show();
  }
}
