package com.welnelio.calendar2.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.calendar2.model.ContactProfile;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleUploader;

import java.util.UUID;

class ReplySendTask extends AsyncTask<String, Void, String> {

	final ReplayMessageActivity activity;

	ReplySendTask(ReplayMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		return sendReply(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onReplySent(result);
	}

	protected String sendReply(String... params) {
		UUID scheduleId = UUID.randomUUID();
		String varContent = (String) activity.contentEdit.getText().toString();
		String varSenderId = (String) activity.currentAccount3.getDefaultAccount()
				.getPinyin();
		String varSenderName = activity.currentAccount3.getDefaultAccount().getTitle();
		String varAgendaId = activity.schedule.getNote();
		String location = activity.schedule.getLocation();
		String replySchedule = varSenderId + "_" + scheduleId.toString();
		if (varContent != null && !varContent.equals("")) {
			ScheduleUploader scheduleUploader = new ScheduleUploader(
					activity);
			try {
				ContactProfile reply = new ContactProfile();
				reply.setName(varContent);
				reply.setTitle(replySchedule);
				reply.setDepartment(varSenderName);
				reply.setPosition(DateUtils2
						.formatNow("yyyy-MM-dd HH:mm:ss"));
				reply.setEmail(activity.schedule.getTitle());
				reply.setAddress(location);
				reply.setMobile(activity.schedule.getTitle());
				reply.setFax(varAgendaId);
				reply.setWebsite(varSenderId);// 回复自己的id
				reply.setStatus(1);
				activity.replyDao.insert(reply);
				scheduleUploader.uploadSchedule(varSenderId, varAgendaId,
						location, varContent, replySchedule);
			} catch (Exception e) {
				e.printStackTrace();
				return String.valueOf(e);
			}
		}
		return null;
	}

	protected void onReplySent(String result) {
		if (result == null) {
			activity.contentEdit.setText("");
		} else {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		}
		activity.loadMessages();

	}
}
