/*
 * AsyncTask that shows a non-cancelable progress dialog, runs listener.shouldSync(params[0],
 * params[1]) in the background, then dismisses the dialog and passes the result to onSyncFinished.
 * When the result is true and refreshWidget is set, it also broadcasts the widget update intent.
 * Callers must set the listener, refreshWidget and progressMessage before execute, because
 * onPreExecute reads the message and the result depends on the listener.
 */
package com.welnelio.calendar2.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class SyncTask extends AsyncTask<String, Void, Boolean> {

	private Context context;
	private ProgressDialog progressDialog;
	private SyncListener listener;

	/**
	 * Read in onPostExecute; a broadcast is sent only when this is true and the result is true.
	 */
	public boolean refreshWidget = false;
	/**
	 * Read in onPreExecute, so a change after execute has no effect on the dialog.
	 */
	public String progressMessage = "正在同步...";

	public SyncTask(Context context) {
		this.context = context;
		this.progressDialog = new ProgressDialog(this.context);
		this.listener = new NoOpSyncListener(this);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// At least two params are required; fewer throw ArrayIndexOutOfBoundsException on the
		// background thread.
		return listener.shouldSync(params[0], params[1]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog.setCancelable(false);
		progressDialog.setMessage(progressMessage);
		progressDialog.show();
	}

	public void setListener(SyncListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The listener is called before the broadcast, after the dialog is dismissed.
		listener.onSyncFinished(result.booleanValue());
		if (result && refreshWidget) {
			Intent intent = new Intent(
					"com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE");
			context.sendBroadcast(intent);
		}
	}

}
