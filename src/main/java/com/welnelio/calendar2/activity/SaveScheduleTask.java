/*
 * Saves a new agenda item from the AgendaActivity form on a background thread. onPreExecute shows
 * the progress dialog, and saveSchedule reads the fields, builds a ScheduleEntity, schedules its
 * alarms and stores it. handleSaveResult then dismisses the dialog and either shows the error text
 * as a toast or finishes the activity.
 */
package com.welnelio.calendar2.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.calendar2.constant.ClientType;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;
import com.welnelio.exchange2.R;

import java.util.Date;
import java.util.UUID;

class SaveScheduleTask extends AsyncTask<String, Void, String> {

	final AgendaActivity activity;

	SaveScheduleTask(AgendaActivity agendaActivity) {
		activity = agendaActivity;
	}

	/**
	 * Any exception is printed and its description returned; the result is null only when the
	 * schedule was saved, so the activity finishes only then.
	 */
	protected String saveSchedule(String... args) {
		try {
			String title = activity.nameEdit.getText()
					.toString();
			String location = activity.addressEdit.getText()
					.toString();
			String remark = activity.contentEdit.getText().toString();
			String startDate = activity.startDateButton.getText().toString();
			startDate = startDate + " "
					+ activity.startTimeButton.getText().toString();
			String endDate = activity.endDateButton.getText().toString();
			endDate = endDate + " "
					+ activity.endTimeButton.getText().toString();

			// Each date-and-time text is split on spaces and parts 0 and 2 are kept. The date text
			// must therefore hold exactly one space: "D W" plus time "T" gives D, W, T, and D T is
			// parsed.
			String[] startStr = startDate.split(" ");
			String[] endStr = endDate.split(" ");
			String fromTime = startStr[0] + " " + startStr[2];
			String toTime = endStr[0] + " " + endStr[2];
			Date from, to;
			from = DateUtils2.parseDate(fromTime, "yyyy-MM-dd HH:mm");
			to = DateUtils2.parseDate(toTime, "yyyy-MM-dd HH:mm");
			// One timestamp serves as both the creation time and the update time.
			long timestamp = new Date().getTime();
			String uuid = UUID.randomUUID().toString();
            String accountKey = "";
            // The activity's selected account is replaced with the default account before it is
            // used.
            activity.selectedAccount = activity.accountManager.getDefaultAccount();
            if( activity.selectedAccount != null ){
                // With a default account, its kind prefixes the random id as kind_uuid; without
                // one, the bare UUID and an empty account key are used.
                accountKey = activity.defaultAccountKey();
                uuid = activity.selectedAccount.getKind() +"_" + uuid;
            }
			// The id is stored in location, the account key in remark, the title in organizer, the
			// location text in alarmString and the remark text in ruleText; UpdateScheduleTask
			// writes these same slots.
			ScheduleEntity newSchedule = new ScheduleEntity();
			newSchedule.setNote(ClientType.MOBILE.code);
			newSchedule.setLocation(uuid);
			newSchedule.setRemark(accountKey);
			newSchedule.setOrganizer(title);
			newSchedule.setStartTime(from.getTime());
			newSchedule.setEndTime(to.getTime());
			newSchedule.setAlarmString(location);
			newSchedule.setRuleText(remark);
			newSchedule.setCreateTime(timestamp);
			newSchedule.setUpdateTime(timestamp);

			// Stays empty when there are no offsets.
			String alarms = "";
			// Each entry is an offset in milliseconds before the start; e.g. 0 and
			// 300000 are stored as "0:300000".
			if (activity.alarmOffsets != null && activity.alarmOffsets.size() > 0) {
				for (int i = 0; i < activity.alarmOffsets.size(); i++) {
					int offset = (Integer) activity.alarmOffsets.get(i);
					alarms += offset + ":";
					// Negative offsets are written to the string but get no alarm; offsets 0 and
					// 600000 set alarms at the start and ten minutes before it.
					if (offset >= 0) {
						long timeInMillis = from.getTime() - offset;
						ScheduleHelper.scheduleAlarm(activity, timeInMillis, uuid, i);
					}
				}
				// Drops the trailing colon left by the loop.
				alarms = alarms.substring(0, alarms.length() - 1);
			}
			newSchedule.setExtraInfo(alarms);

			// Stored locally first and then passed to saveEvent; a throw from either is caught and
			// returned as the error text.
			activity.calendarStore.insert(newSchedule);
			activity.saveEvent(uuid, newSchedule);

		} catch (Exception e) {
			e.printStackTrace();
			return String.valueOf(e);
		}
		return null;
	}

	protected void handleSaveResult(String result) {
		// The dialog is dismissed on both the error path and the success path.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			return;
		}
		activity.finish();
	}

	@Override
	protected String doInBackground(String... params) {
		return saveSchedule(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleSaveResult(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, and here progressDialog must be non-null.
		activity.progressDialog.setMessage(activity.getString(R.string.calendar_msg_data_saving));
		activity.progressDialog.show();
	}
}
