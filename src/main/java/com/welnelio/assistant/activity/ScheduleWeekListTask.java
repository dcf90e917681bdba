/*
 * Loads the itineraries of one person for the activity's current week and shows how many fall on
 * each day. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground runs
 * queryWeekStats, which fetches the schedules from the activity's cache, zeroes each DayCount and
 * tallies each schedule into the cell for its day. onPostExecute runs showWeekResult on the main
 * thread, which closes the dialog. A null result means success and rebuilds the table with one row
 * per cell; any other result sends LOAD_ERROR to the activity's handler.
 */
package com.welnelio.assistant.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnelio.calendar2.model.ItineraryInfo;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.view.ViewRowItem;
import com.welnelio.exchange2.R;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class ScheduleWeekListTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final AssistantWeekListActivity activity;

    public ScheduleWeekListTask(final AssistantWeekListActivity activity) {
	this.activity = activity;
	progressDialog = new ProgressDialog(activity.context);
    }

    /**
     * 后台执行，子线程
     */
    protected WeekListResult queryWeekStats(final String... params) {
	Log.i("AssistantWeekListActivity", "GetScheduleWeekListTask:doInBackground");

	List<ItineraryInfo> schedules;
	WeekListResult result = null;
	// Both bounds use the same pattern that is used below to parse each schedule's start time.
	final String strStart = DateUtils2.formatDate(activity.weekStart,
		"yyyy-MM-dd HH:mm:ss");
	final String strEnd = DateUtils2.formatDate(activity.getEndDate(),
		"yyyy-MM-dd HH:mm:ss");

	schedules = new ArrayList<ItineraryInfo>();
	try {
	    schedules = activity.scheduleCache.loadItineraries(activity.person.key,
		    strStart, strEnd);
	} catch (final SocketException e) {
	    e.printStackTrace();
	    return new WeekListResult(activity, 1, e.getMessage());
	} catch (final Exception e) {
	    e.printStackTrace();
	    return new WeekListResult(activity, 0, e.getMessage());
	}

	// The cells are reused across runs, so without this reset a second load would add to the
	// counts of the first.
	for (final DayCount day : (List<DayCount>) activity.dayCells) {
	    day.meetingCount = 0;
	    day.travelCount = 0;
	}
	
	if (schedules != null) {
	    for (final ItineraryInfo sch : schedules) {
		final Date start = DateUtils2.parseDate(sch.startTime,
			"yyyy-MM-dd HH:mm:ss");
		// 取得索引位置
		final int dayIndex = activity.daysBetween(
			activity.weekStart, start);
		// Schedules outside the cell range are logged and skipped rather than counted.
		if (dayIndex >= 0 && dayIndex < activity.dayCells.size()) {

		    final DayCount day = (DayCount) activity.dayCells.get(dayIndex);
		    // Type 2 is counted as a meeting, and every other type is counted as travel.
		    if (sch.type == 2) {
			day.meetingCount++;
		    } else {
			day.travelCount++;
		    }
		} else {
		    Log.e("AssistantWeekListActivity",
			    "取得日期后计算间隔天数发生异常，产生负数");
		}
	    }
	}
	
	// result is still null at this point, which marks success for showWeekResult.
	return result;
    }

    /**
     * 更新 UI,主线程
     * 
     * @param result
     *            doInBackground()的返回结果
     */
    protected void showWeekResult(WeekListResult result) {
	super.onPostExecute(result);
	Log.i("AssistantWeekListActivity", "GetScheduleWeekListTask:onPostExecute");
	// The dialog is closed before either branch, so it also goes away when loading fails.
	if (progressDialog != null && progressDialog.isShowing())
	    progressDialog.dismiss();
	// 更新UI
	if (null == result) {
	    final Calendar calWeekDay = Calendar.getInstance();
	    calWeekDay.setTime(activity.weekStart);
	    // Old rows are cleared first so that rows are never duplicated when the week is reloaded.
	    activity.tableView.clearRows();
	    for (int i = 0; i < activity.dayCells.size(); i++) {
		final DayCount day = (DayCount) activity.dayCells.get(i);
		// The first row shows weekStart itself; each later row moves one day on, so row i shows
		// weekStart plus i days, and Calendar handles rollover such as 03-31 to 04-01.
		if (i != 0) {
		    calWeekDay.add(Calendar.DAY_OF_MONTH, 1);
		}
		final LayoutInflater layoutInflater = LayoutInflater
			.from(activity.context);
		final View view = layoutInflater.inflate(
			R.layout.calendar_assistant_weekwork_list_item, null);
		final TextView tvDayOfMonth = (TextView) view
			.findViewById(R.id.calendar_assistant_weekwork_item_day);
		final TextView tvDayOfWeek = (TextView) view
			.findViewById(R.id.calendar_assistant_weekwork_item_dayofweek);
		final TextView tvCountMeeting = (TextView) view
			.findViewById(R.id.calendar_assistant_weekwork_item_count_meeting);
		final TextView tvCountTravel = (TextView) view
			.findViewById(R.id.calendar_assistant_weekwork_item_count_travle);
		// 设置日期
		final String strDay = calWeekDay
			.get(Calendar.DAY_OF_MONTH) > 9 ? String
			.valueOf(calWeekDay.get(Calendar.DAY_OF_MONTH))
			: ("0" + calWeekDay.get(Calendar.DAY_OF_MONTH));
		final int iMonth = calWeekDay.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, hence the +1 before padding; January gives "01".
		final String strMonth = (iMonth + 1) > 9 ? String
			.valueOf(iMonth + 1) : ("0" + (iMonth + 1));
		tvDayOfMonth.setText(strMonth + "-" + strDay);
		// 设置星期
		tvDayOfWeek.setText(activity.weekdayName(calWeekDay
			.get(Calendar.DAY_OF_WEEK)));
		// 设置会议数
		tvCountMeeting.setText(String.valueOf(day.meetingCount));
		// 设置出行数
		tvCountTravel.setText(String.valueOf(day.travelCount));
		activity.tableView.addViewRow(new ViewRowItem(view));
	    }
	    // Called once, after every row has been added.
	    activity.tableView.renderRows();

	} else {
	    Log.e("AssistantWeekListActivity", result.message);
	    Log.e("AssistantWeekListActivity", "调用接口报错");
	    final Message msg = new Message();
	    msg.what = WeekListHandler.LOAD_ERROR;
	    activity.handler.sendMessage(msg);
	}
    }

    @Override
    protected Object doInBackground(Object... params) {
	// AsyncTask hands over Object[]; the cast assumes the task was started with String arguments.
	return queryWeekStats((String[])params);
    }
    @Override
    protected void onPostExecute(Object result) {
	showWeekResult((WeekListResult) result);
    }
    @Override
    protected void onPreExecute() {
	super.onPreExecute();
	Log.i("AssistantWeekListActivity", "GetScheduleWeekListTask:onPreExecute");
	// The dialog cannot be dismissed by the user; only showWeekResult closes it.
	progressDialog.setCancelable(false);
	progressDialog.setMessage("正在加载...");
	progressDialog.show();
    }
}
