/*
 * Fetches one itinerary's detail by the id passed as params[0], away from the UI thread, and
 * writes its start time, end time and content into the detail screen's views.
 */
package com.welnelio.assistant.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.welnelio.calendar2.model.ItineraryDetail;
import com.welnelio.calendar2.sync.ScheduleFetcher;
import com.welnelio.exchange2.R;

/**
 * 按 serverGuid 加载一条行程，显示开始、结束时间和内容。SOAP 错误不作受检异常抛出，所以捕获 Exception。
 */
class ItineraryDetailLoadTask extends AsyncTask<String, Void, ItineraryDetail> {
	final AssistantItineraryDetailActivity activity;
	private Context context;

	ItineraryDetailLoadTask(AssistantItineraryDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected ItineraryDetail doInBackground(String... params) {
		try {
			return new ScheduleFetcher(context).fetchResponse(params[0]);
		} catch (Exception e) {
			Log.e("AssistantItineraryDetailActivity", "load: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(ItineraryDetail detail) {
		// On failure the views keep what they showed before.
		if (detail == null) {
			Toast.makeText(context, R.string.assistant_msg_itinerary_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.timeStartView.setText(detail.startTime);
		activity.timeEndView.setText(detail.endTime);
		activity.contentView.setText(detail.content);
	}
}
