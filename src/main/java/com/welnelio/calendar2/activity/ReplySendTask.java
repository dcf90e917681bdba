/*
 * Saves a reply to the current schedule locally and uploads it, off the UI thread. sendReply
 * returns null on success or when the text is empty, and otherwise returns the exception text.
 * onReplySent clears the input or shows that text, then always reloads the messages.
 */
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

	/**
	 * Builds a reply record from the input text, the default account and the schedule fields, then
	 * inserts it and uploads it.
	 */
	protected String sendReply(String... params) {
		UUID uuid = UUID.randomUUID();
		String content = activity.contentEdit.getText().toString();
		String senderId = activity.accountDao.getDefaultAccount()
				.getPinyin();
		String senderName = activity.accountDao.getDefaultAccount().getTitle();
		String agendaId = activity.schedule.getNote();
		String location = activity.schedule.getLocation();
		// Each reply gets a unique id of the sender id, an underscore and a random UUID, for
		// example "abc_" followed by the UUID.
		String replyId = senderId + "_" + uuid.toString();
		// When the content is empty, nothing is stored or sent, and null is returned just as on
		// success.
		if (content != null && !content.equals("")) {
			ScheduleUploader scheduleUploader = new ScheduleUploader(
					activity);
			try {
				ContactProfile reply = new ContactProfile();
				reply.setName(content);
				reply.setTitle(replyId);
				reply.setDepartment(senderName);
				reply.setPosition(DateUtils2
						.formatNow("yyyy-MM-dd HH:mm:ss"));
				reply.setEmail(activity.schedule.getTitle());
				reply.setAddress(location);
				reply.setMobile(activity.schedule.getTitle());
				reply.setFax(agendaId);
				reply.setWebsite(senderId);// 回复自己的id
				reply.setStatus(1);
				// The local insert happens before the upload, and both run inside the same try
				// block.
				activity.replyDao.insert(reply);
				scheduleUploader.uploadSchedule(senderId, agendaId,
						location, content, replyId);
			} catch (Exception e) {
				e.printStackTrace();
				// The exception's string form becomes the result and is shown in a long toast.
				return String.valueOf(e);
			}
		}
		return null;
	}

	protected void onReplySent(String result) {
		// A null result clears the input box, covering both a successful send and empty content.
		if (result == null) {
			activity.contentEdit.setText("");
		} else {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
		}
		activity.loadMessages();

	}
}
