/*
 * Updates an existing agenda item from AgendaActivityEdit on a background thread. updateSchedule
 * loads the stored entity and rebuilds it from the form, keeping its title, note, remark, creation
 * time, status, type and level. It cancels the item's alarms and then picks one of four save paths
 * depending on what changed. The activity finishes whatever the result.
 */
package com.welnelio.calendar2.activity;

import android.os.AsyncTask;

import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;
import com.welnelio.calendar2.sync.ScheduleSubmitter;
import com.welnelio.exchange2.R;

import java.util.ArrayList;
import java.util.Date;

public class UpdateScheduleTask extends AsyncTask<String, Void, Boolean> {

    final AgendaActivityEdit activity;

    protected UpdateScheduleTask(AgendaActivityEdit agendaActivityEdit) {
        activity = agendaActivityEdit;
    }

    protected Boolean updateSchedule(String... args) {
        // The stored entity is looked up by the platform id in scheduleId, and several fields are
        // copied from it below.
        ScheduleEntity schedule = activity.scheduleStore.getPostingByPlatformId(activity.scheduleId);

        String title = activity.nameE.getText().toString();
        String location = activity.addressE.getText().toString();
        String remark = activity.contentE.getText().toString();
        String startDateText = activity.dateB.getText().toString();
        String endDateText = activity.dateB_two.getText().toString();

        // Only the first space-separated part of each date text is used; the time comes from the
        // separate time field, so "D W" with "HH:mm" becomes "D HH:mm".
        String[] startStr = startDateText.split(" ");
        String[] endStr = endDateText.split(" ");
        String fromTime = startStr[0] + " " + activity.timeB.getText().toString();
        String toTime = endStr[0] + " " + activity.timeB_two.getText().toString();
        Date startDate = DateUtils2.parseDate(fromTime, "yyyy-MM-dd HH:mm");
        Date endTime = DateUtils2.parseDate(toTime, "yyyy-MM-dd HH:mm");

        // Every alarm for the item is cancelled before the update, whichever branch follows.
        ScheduleHelper.cancelAlarms(activity, activity.scheduleId);

        ScheduleEntity newSchedule = new ScheduleEntity();
        newSchedule.setTitle(schedule.getTitle());
        newSchedule.setNote(schedule.getNote());
        // The item keeps its id in location, the same slot SaveScheduleTask uses when creating it.
        newSchedule.setLocation(activity.scheduleId);
        newSchedule.setRemark(schedule.getRemark());
        newSchedule.setOrganizer(title);
        newSchedule.setStartTime(startDate.getTime());
        newSchedule.setEndTime(endTime.getTime());
        newSchedule.setAlarmString(location);
        newSchedule.setRuleText(remark);
        newSchedule.setCreateTime(schedule.getCreateTime());
        newSchedule.setUpdateTime(new Date().getTime());
        // 处理提醒
        newSchedule.setExtraInfo(activity.buildAlarmString(startDate));
        newSchedule.setStatus(schedule.getStatus());
        newSchedule.setType(schedule.getType());
        newSchedule.setLevel(schedule.getLevel());

        // Takes the first ItemGroup for the item, so the list must not be empty.
        ItemGroup itemGroup = (ItemGroup) activity.dataStore.getReceiptsByPostingId(activity.scheduleId).get(0);
        ScheduleSubmitter scheduleSubmitter = new ScheduleSubmitter(activity);
        // The combined case is tested first, because either single check alone would also match
        // it.
        if (activity.hasChanges(schedule, startDate, endTime) && activity.isInviteesChanged(activity.scheduleId)) {
            return scheduleSubmitter.submitScheduleIfAllowed(newSchedule, itemGroup, (ArrayList) activity.invitees);
        } else if (activity.hasChanges(schedule, startDate, endTime)) {
            return scheduleSubmitter.submitSchedule(newSchedule);
        } else if (activity.isInviteesChanged(activity.scheduleId)) {
            return scheduleSubmitter.submitScheduleWithAttendees(newSchedule, itemGroup, (ArrayList) activity.invitees);
        } else if (!schedule.getExtraInfo().equals(newSchedule.getExtraInfo())) {
            return activity.scheduleStore.update(newSchedule);
        }
        // When nothing changed, nothing is written and false is returned.
        return false;
    }

    protected void handleUpdateResult(Boolean result) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // The result is ignored, so the activity finishes on every path.
        activity.finish();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return updateSchedule(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleUpdateResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be dismissed by the user while the update runs.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setMessage(activity.getString(R.string.calendar_msg_data_saving));
        activity.progressDialog.show();
    }
}
