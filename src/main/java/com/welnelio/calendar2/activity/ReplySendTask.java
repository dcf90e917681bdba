package com.welnelio.calendar2.activity;

import android.os.AsyncTask;

import com.welnelio.calendar2.model.ReplyEntity;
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
		String varSenderId = (String) activity.currentAccount3.getAccount()
				.getId();
		String varSenderName = activity.currentAccount3.getAccount().getEmail();
		String varAgendaId = activity.schedule.getNote();
		String location = activity.schedule.getLocation();
		String replySchedule = varSenderId + "_" + scheduleId.toString();
		if (varContent != null && !varContent.equals("")) {
			ScheduleUploader scheduleUploader = new ScheduleUploader(
					activity);
			try {
				ReplyEntity reply = new ReplyEntity();
				reply.setContent(varContent);
				reply.setAgendaId(replySchedule);
				reply.setRemindTime(varSenderName);
				reply.setMissionStartTime(DateUtils2
						.formatNow("yyyy-MM-dd HH:mm:ss"));
				reply.setLocation(activity.schedule.getTitle());
				reply.setReplyAddress(location);
				reply.setParticipants(activity.schedule.getTitle());
				reply.setAlarmOffset(varAgendaId);
				reply.setBelongAccount(varSenderId);// 回复自己的id
				reply.setStatus(1);
				activity.replyDao.insert(reply);
				scheduleUploader.uploadSchedule(varSenderId, varAgendaId,
						location, varContent, replySchedule);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void onReplySent(String result) {
		activity.contentEdit.setText("");
		activity.loadMessages();

	}
}
