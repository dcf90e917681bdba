/*
 * Loads one person's itineraries for one day in the background and fills the day screen's table.
 * doInBackground takes the date as params[0] and the account as params[1], asks the web service
 * for the whole day, and returns null on any failure. onPostExecute, on the UI thread, rebuilds
 * activity.items and the table rows together, then shows either the list or the empty view.
 */
package com.welnelio.assistant.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welnelio.calendar2.model.ItineraryInfo;
import com.welnelio.calendar2.schedule.soap.ItineraryWebService;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.view.TextRowItem;
import com.welnelio.exchange2.R;

import java.util.Date;
import java.util.List;

/**
 * 加载某人某一天（参数：日期 "yyyy-MM-dd"、帐号）的行程和会议，每条一行：时间段为标题，内容为副标题。
 * 失败时结果为 null。
 */
class DayLoadTask extends AsyncTask<String, Void, List> {
	final AssistantDayActivity activity;
	private Context context;

	DayLoadTask(AssistantDayActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected List doInBackground(String... params) {
		try {
			// For a date D the span is "D 00:00:00" to "D 23:59:59", the whole day in the
			// service's text format.
			return new ItineraryWebService().loadItineraries(params[1],
					params[0] + " 00:00:00", params[0] + " 23:59:59");
		} catch (Exception e) {
			Log.e("AssistantDayActivity", "DayLoadTask: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(List result) {
		// With no items list there is nothing to fill, so the result is ignored.
		if (activity.items == null) {
			return;
		}
		if (result == null) {
			Toast.makeText(context, R.string.assistant_msg_itinerary_failed, Toast.LENGTH_SHORT).show();
		} else {
			// items and the table rows are cleared together and appended in step, so row i stays
			// the itinerary at index i of items.
			activity.items.clear();
			activity.tableView.clearRows();
			for (Object o : result) {
				ItineraryInfo item = (ItineraryInfo) o;
				TextRowItem row = activity.createItem(item.type,
						time(item.startTime) + " - " + time(item.endTime), item.content);
				// createItem may return null; that itinerary is then left out of both the rows and
				// items.
				if (row != null) {
					activity.items.add(item);
					activity.tableView.addTextRow(row);
				}
			}
			activity.tableView.renderRows();
		}
		// After a failure the previous items stay, so the list or empty view shows the last
		// successful load.
		boolean empty = activity.items.isEmpty();
		activity.scrollView.setVisibility(empty ? View.GONE : View.VISIBLE);
		activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	private static String time(String text) {
		Date date = DateUtils2.parseDate(text, "yyyy-MM-dd HH:mm:ss");
		// When parseDate gives null, the raw text is shown (a null text shows as "null");
		// otherwise only hour and minute, so "... 09:30:00" shows as 09:30.
		return date == null ? String.valueOf(text) : DateUtils2.formatDate(date, "HH:mm");
	}
}
