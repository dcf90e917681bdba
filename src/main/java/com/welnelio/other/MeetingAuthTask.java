/*
 * Background task that calls submitMeetingAuth off the main thread. Meanwhile the activity's
 * shared progressDialog shows an indeterminate, cancelable wait, and cancelling it finishes the
 * activity through MeetingAuthCancelListener.
 */
package com.welnelio.other;

import android.os.AsyncTask;

import com.welnelio.exchange2.R;

class MeetingAuthTask extends AsyncTask {
	final TelMeetingActivity activity;

	MeetingAuthTask(TelMeetingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false when submitMeetingAuth throws; onAuthResult only passes the value on to the
	 * base onPostExecute.
	 */
	protected Boolean fetchMeetingAuth(String... params) {
		try {
			activity.submitMeetingAuth();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	protected void onAuthResult(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The raw params must be a String[], as execute(new String[0]) supplies.
		return fetchMeetingAuth((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onAuthResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.setTitle(activity
				.getString(R.string.telmeeting_title));
		activity.progressDialog.setMessage(activity
				.getString(R.string.telmeeting_getmeetingauth_tips));
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog
				.setOnCancelListener(new MeetingAuthCancelListener(this));
		activity.progressDialog.show();
	}
}
