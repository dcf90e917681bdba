/*
 * Deletes the current schedule in the background while a modal progress dialog is shown.
 * onPreExecute shows the dialog, doInBackground hands the schedule id to ScheduleSendWorker, and
 * onPostExecute dismisses the dialog, shows a toast and finishes the detail activity.
 */
package com.welnelio.calendar2.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.calendar2.sync.ScheduleSendWorker;
import com.welnelio.exchange2.R;

class DeleteScheduleTask extends AsyncTask<String, Void, Boolean> {

  final ScheduleDetailActivity activity;

  private Context context;
  private ProgressDialog progressDialog;

  public DeleteScheduleTask(ScheduleDetailActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
    // The dialog is created once per task from the given context; onPreExecute and onDeleted then
    // show and dismiss this same instance.
    this.progressDialog = new ProgressDialog(this.context);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // Not cancellable, so the user cannot dismiss the progress dialog while the background work is
    // still running.
    progressDialog.setCancelable(false);
    progressDialog.setMessage("删除中...");
    progressDialog.show();
  }

  @Override
  protected Boolean doInBackground(String... params) {
    return deleteSchedule(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    onDeleted(result);
  }

  /**
   * Uses ScheduleSendWorker to delete the schedule.
   *
   * @param params          not used
   * @return always true
   */
  protected Boolean deleteSchedule(String... params) {
    ScheduleSendWorker uploader;
    uploader = new ScheduleSendWorker(activity);
    // The worker is keyed only by the activity's scheduleId, so that id must be set before the
    // task runs.
    uploader.sendSchedule(activity.scheduleId);
    return true;
  }

  /**
   * Dismisses the progress dialog, shows a message and closes the detail view.
   *
   * @param result    whether the schedule was deleted
   */
  protected void onDeleted(Boolean result) {
    super.onPostExecute(result);
    // Dismisses only when the dialog exists and is still showing.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // On a true result the deletion message is shown and the activity finishes, which leaves the
    // detail view.
    if(result) {
      Toast.makeText(activity, activity.getString(R.string.calendar_msg_schedule_delete), Toast.LENGTH_SHORT).show();
      activity.finish();
    }
  }
}
