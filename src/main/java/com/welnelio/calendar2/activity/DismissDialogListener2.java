/*
 * Dialog button handler that dismisses its dialog on click and performs no other work.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

  final ScheduleDetailActivity activity;

  DismissDialogListener2(ScheduleDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, final int which) {
    dialog.dismiss();
  }
}
