package com.welnelio.calendar2.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnelio.calendar2.constant.ReadState;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.schedule.soap.ItineraryService;
import com.welnelio.calendar2.schedule.soap.ScheduleResult;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.calendar2.schedule.soap.SoapFaultException;
import com.welnelio.calendar2.sync.ScheduleHelper;
import com.welnelio.calendar2.sync.ScheduleReadReceiptSender;
import com.welnelio.exchange2.R;

import java.util.List;

class LoadScheduleTask extends AsyncTask<String, Void, Integer> {

  final ScheduleDetailActivity activity;

  LoadScheduleTask(ScheduleDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected Integer doInBackground(String... params) {
    return loadSchedule(params);
  }

  @Override
  protected void onPostExecute(Integer result) {
    handleResult(result);
  }

  /**
   * Uses ScheduleSoapClient to get a fresh schedule. If the schedule exists,
   * it is stored; if it no longer exists, it is removed locally. A read
   * receipt is sent unless the schedule was not found.
   *
   * @param params
   *          not used
   * @return 1 if loaded, 0 if the schedule no longer exists, -1 on error
   */
  protected Integer loadSchedule(String... params) {

    ScheduleResult result = null;
    int outcome = -1;

    ItineraryService client = new ScheduleSoapClient();
    try {
      result = client.queryItinerary(activity.currentUserId, activity.schedule.getNote(), activity.scheduleId);
      if (result != null) {
        outcome = 1;
      } else {
        outcome = 0;
      }
    } catch (SoapFaultException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (outcome == -1) {
      new ScheduleReadReceiptSender(activity).sendReadReceipt(activity.scheduleId, ReadState.READ.code);
    }
    if (outcome == 0) {
      ScheduleHelper.cancelAlarms(activity, activity.scheduleId);
      activity.scheduleDao.deletePosting(activity.scheduleId);
      activity.attachmentDao.deleteAttachments(activity.scheduleId);
      activity.eventDao.deleteByPostingId(activity.scheduleId);
      activity.participantDao.deleteByPosting(activity.scheduleId);
      activity.contactDao.deleteByTypeAndData("schedule", activity.scheduleId);
      activity.app.sendBroadcast(new Intent("com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE"));
    }
    if (outcome == 1) {
      applyScheduleResult(result);
      new ScheduleReadReceiptSender(activity).sendReadReceipt(activity.scheduleId, ReadState.READ.code);
    }
    return outcome;
  }

  /**
   * Inserts the various schedule values into the database.
   *
   * @param result
   *          the schedule information
   */
  private void applyScheduleResult(ScheduleResult result) {

    ScheduleEntity schedule = result.getSchedule();
    ParticipantEntity participant = result.getParticipant();
    List attachmentList = result.getAttendees();
    List eventList = result.getRecipients();

    // Update everything in the database
    schedule.setLevel(SyncState.OK.code);
    ScheduleHelper.cancelAlarms(activity, activity.scheduleId);
    String reminderTimes = ScheduleHelper.buildReminderTimes(activity.scheduleDao.getAlarmString(activity.scheduleId),
      schedule.getStartTime(), activity.scheduleId, activity);
    schedule.setExtraInfo(reminderTimes);
    activity.scheduleDao.update(schedule);
    activity.attachmentDao.deleteAttachments(activity.scheduleId);
    activity.attachmentDao.saveAttachments(attachmentList);
    activity.eventDao.deleteByPostingId(activity.scheduleId);
    activity.eventDao.insertReceipts(eventList);
    activity.participantDao.deleteByPosting(activity.scheduleId);
    activity.participantDao.insert(participant);
    for (ItemGroup itemGroup : (List<ItemGroup>) eventList) {
      List entityList = itemGroup.getItems();
      activity.participantDao.insertAll(entityList);
    }
    // Set the new alarms
    if (!TextUtils.isEmpty(reminderTimes)) {
      String[] intervals = reminderTimes.split(":");
      ScheduleHelper.scheduleAlarms(activity, schedule.getStartTime(), activity.scheduleId, intervals);
    }
  }

  /**
   * Refreshes the widget, then refreshes the detail view,
   * or shows a message and closes if the schedule no longer exists.
   *
   * @param result    the outcome of loadSchedule
   */
  protected void handleResult(Integer result) {
    super.onPostExecute(result);
    // Perhaps the changes we made will affect the widget
    activity.app.sendBroadcast(new Intent("com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE"));
    switch (result) {
      case 1:
        activity.refreshDetail();
        break;
      case 0:
        Toast.makeText(activity, activity.getString(R.string.calendar_msg_noschedule),
            Toast.LENGTH_LONG).show();
        activity.finish();
        break;
      case -1:
        activity.refreshDetail();
        break;
    }
  }
}
