/*
 * Confirm-button handler that starts deleting the current schedule by running a DeleteScheduleTask
 * for the detail activity.
 */
package com.welnelio.calendar2.activity;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

  final ScheduleDetailActivity activity;

  DeleteConfirmListener(ScheduleDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, final int which) {
    // A new task is built on each click because an AsyncTask instance can be executed only once.
    new DeleteScheduleTask(activity, activity).execute();
  }
}
