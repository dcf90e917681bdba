/*
 * Background task that calls submitMeeting off the main thread behind the shared indeterminate
 * progressDialog. On the main thread it then dismisses the dialog and shows a toast if the start
 * failed.
 */
package com.welnelio.other;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.exchange2.R;

class StartMeetingTask extends AsyncTask {
	final TelMeetingActivity activity;

	StartMeetingTask(TelMeetingActivity activity) {
		this.activity = activity;
	}

	/**
	 * An exception from submitMeeting becomes false, which onStartResult turns into the network
	 * error toast.
	 */
	protected Boolean startMeetingRemote(String... params) {
		try {
			activity.submitMeeting();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Dismisses the progress dialog and reports a failed start.
	 */
	protected void onStartResult(Boolean result) {
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		if (result == null || !result) {
			Toast.makeText(activity, R.string.network_error_unknow,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The raw params must be a String[], as TelMeetingStartClickListener supplies with new
		// String[0].
		return startMeetingRemote((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onStartResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.setTitle(activity
				.getString(R.string.telmeeting_title));
		activity.progressDialog.setMessage(activity
				.getString(R.string.telmeeting_startmeeting_tips));
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog
				.setOnCancelListener(new StartMeetingCancelListener(this));
		activity.progressDialog.show();
	}
}
