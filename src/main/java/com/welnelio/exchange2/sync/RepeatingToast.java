/*
 * Shows one long toast several times in a row: start posts a repeater that shows the same toast
 * again until the shown count reaches the repeat count.
 */
package com.welnelio.exchange2.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class RepeatingToast {

	private Context context = null;
	Toast toast = null;
	int repeatCount = 0;
	int shownCount = 0;
	public Handler handler = null;
	public Runnable repeater = new ToastRepeater(this);

	final ContactDownloadTask task;

	@SuppressLint("ShowToast")
	public RepeatingToast(ContactDownloadTask task, Context context,
			String text, int repeat) {
		this.task = task;
		this.context = context;
		// The handler runs on the main looper, so the toast is shown on the main thread.
		handler = new Handler(this.context.getMainLooper());
		this.repeatCount = repeat;
		toast = Toast.makeText(this.context, text, Toast.LENGTH_LONG);
	}

	public void start() {
		handler.post(repeater);
	}
}
