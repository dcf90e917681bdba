/*
 * Week view of one person's meetings and trips. It holds seven DayCount cells, one per table row,
 * counted from weekStart, which starts as today at midnight. ScheduleWeekListTask loads the week,
 * and the Handler delegates its messages to WeekListHandler. The title command opens
 * WeekListCalendarView with the current weekStart to pick another week. Clicking a row with any
 * meeting or trip opens AssistantDayActivity for that day and person. On creation it also
 * broadcasts a request to refresh the top department contacts when the cache was last reset more
 * than a day ago.
 */
package com.welnelio.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welnelio.assistant.cache.AssistantCacheDao;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.model.KeyValueEntry;
import com.welnelio.calendar2.schedule.soap.ItineraryWebService;
import com.welnelio.calendar2.view.OnRowClickListener;
import com.welnelio.calendar2.view.TableView;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AssistantWeekListActivity extends SimCheckActivity implements View.OnClickListener, OnRowClickListener{
	
	Context context;
	private Titlebar titlebar;
	
	TableView tableView;
	/**
	 * Serializable entry from the intent: its key is passed on as "who" and its value appears in
	 * the title.
	 */
	KeyValueEntry person;
	/**
	 * Capacity 7, one DayCount per weekday row, filled in initData.
	 */
	List dayCells = new ArrayList(7);
	Handler handler;
	WeekAdapter adapter;
	/**
	 * Midnight of the first shown day; hours, minutes and seconds are cleared but the milliseconds
	 * of creation time remain.
	 */
	Date weekStart;
	ItineraryWebService scheduleCache;
	private AccountDao accountDb;
	private HttpClient networkState;
	private AssistantCacheDao deptStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("AssistantWeekListActivity", "onCreate");
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.calendar_assistant_weekwork_list);
		context = this;
		networkState = new HttpClient(this);
		accountDb = new AccountDao(app.getDatabase());
		
    	if (accountDb.countAccounts() < 1) {
    		Toast.makeText(this, this.getString(R.string.no_account),
    				Toast.LENGTH_SHORT).show();
    		startActivity(new Intent(this, AccountListActivity.class));
    		finish();
    	} else {
    		// initView must come first: initData writes to titlebar, and deptStore, used just
    		// below, is created in initView.
    		initView();
    		initData();
    		bindListeners();
    		
    		// refresh the department contacts once the cache is older than a day
    		long resetTime = deptStore.getResetTime();
    		// A reset time of 0 or less skips the check. A reset 30 hours ago is before yesterday
    		// at this time, so the broadcast is sent; one 20 hours ago is not.
    		if (resetTime > 0) {
    			Calendar calendar = Calendar.getInstance();
    			calendar.add(Calendar.DATE, -1);
    			Date yesterday = calendar.getTime();
    			if (yesterday.after(new Date(resetTime))) {
    				Intent intent = new Intent("com.welnelio.broadcast.ACTION_DOWNLOAD_TOP_DEPTCONTACTS");
    				context.sendBroadcast(intent);
    			}
    		}
    	}
	}
	
	private void bindListeners() {
		titlebar.setBackOnClickListener(this);
		titlebar.setCommandOnClickListener(this);		
		tableView.setClickListener(this);
	}
	
	private void initView() {
		Log.i("AssistantWeekListActivity", "initComponent");
		titlebar = (Titlebar) findViewById(R.id.calendar_assistant_weekwork_list_title);
		tableView = (TableView) findViewById(R.id.table_view);
		
		scheduleCache = new ItineraryWebService();
		handler = new Handler(new WeekListHandler(this));
		deptStore = new AssistantCacheDao(app.getDatabase());
	}
	
	private void initData() {
		Log.i("AssistantWeekListActivity", "initData");
		person = (KeyValueEntry) this.getIntent().getSerializableExtra("person");
		// The title is the person's value followed by a fixed suffix; String.valueOf turns a null
		// value into the text "null".
		titlebar.setText(new StringBuilder(String.valueOf(person.value)).append("的行程").toString());
		adapter = new WeekAdapter(this);
		
		weekStart = new Date();
		// The deprecated Date setters work in local time and leave the milliseconds untouched.
		weekStart.setHours(0);
		weekStart.setMinutes(0);
		weekStart.setSeconds(0);		
		
		// All seven cells exist before the load task starts, so row positions 0 to 6 always have a
		// DayCount.
		for (int i = 0; i < 7; i++) {
			dayCells.add(new DayCount(this));
		}
		
		if (networkState.isNetworkAvailable()) {
			ScheduleWeekListTask loadTask = new ScheduleWeekListTask(this);
			loadTask.execute(new String[] {""});
		} else {
    		Toast.makeText(context, R.string.network_error_unlink, Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK numbering (1 for Sunday through 7 for Saturday) to short weekday
	 * labels; any other value gives the fallback label.
	 */
	final String weekdayName(int weekday) {
		String str = "";
		switch (weekday) {
		case  1:
			str = "周日";
			break;
		case  2:
			str = "周一";
			break;
		case  3:
			str = "周二";
			break;
		case  4:
			str = "周三";
			break;
		case  5:
			str = "周四";
			break;
		case  6:
			str = "周五";
			break;
		case  7:
			str = "周六";
			break;
		default: str = "异常";
			break;
		}
		
		return str;
	}
	
	/**
	 * The end is 7 days after weekStart, minus one second. A week starting Monday 00:00:00 ends
	 * the following Sunday at 23:59:59, with weekStart's leftover milliseconds carried along.
	 */
	final Date getEndDate() {
		Log.i("AssistantWeekListActivity", "getEndDate");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(weekStart);
		calendar.add(Calendar.DATE, 7);
		calendar.add(Calendar.SECOND, -1);
				
		return calendar.getTime();
	}
	/**
	 * A new task is built each time because an AsyncTask instance can only be executed once.
	 */
	final void refresh() {
		Log.i("AssistantWeekListActivity", "refresh");
		if (networkState.isNetworkAvailable()) {
			ScheduleWeekListTask loadTask = new ScheduleWeekListTask(this);
			loadTask.execute(new String[] {""});
		} else {
    		Toast.makeText(context, R.string.network_error_unlink, Toast.LENGTH_SHORT).show();
    	}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.titlebar_back:
			this.finish();
			
			break;
			
		case R.id.titlebar_command:
			Log.i("AssistantWeekListActivity", "OnClick: title");
			new WeekListCalendarView(this, context, weekStart).show();
			
			break;
			
		default:
			Log.i("AssistantWeekListActivity", "OnClick: unknow");
			break;
		}
	}
	/**
	 * Both dates are truncated to local midnight before subtracting. So 23:00 on one day to 01:00
	 * the next counts as 1. The result is negative when endDate is earlier.
	 */
	public int daysBetween(Date startDate, Date endDate) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(startDate);
		startCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startCalendar.set(Calendar.MINUTE, 0);
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND, 0);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(endDate);
		endCalendar.set(Calendar.HOUR_OF_DAY, 0);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 0);
		long startMillis = startCalendar.getTime().getTime();
		long endMillis = endCalendar.getTime().getTime();
		// Rounding rather than truncating absorbs days of 23 or 25 hours around daylight-saving
		// changes: 23 hours gives 0.958, which rounds to 1.
		long betweenDays = Math.round((endMillis - startMillis) / (1000d * 3600 * 24));
		return (int) betweenDays;
	}
	
	@Override
	public void onRowClick(int position) {
		Log.i("AssistantWeekListActivity", "TableViewClick: " + position);
		// A day with no meetings and no trips only shows a toast; nothing opens.
		if (((DayCount)dayCells.get(position)).meetingCount == 0
				&& ((DayCount)dayCells.get(position)).travelCount == 0) {
			Toast.makeText(context, "无会议或行程", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, AssistantDayActivity.class);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(weekStart);
			// Row position is added as days, so row 0 is weekStart's day and row 3 is three days
			// later; the passed "day" keeps weekStart's time of day.
			calendar.add(Calendar.DATE, position);
			
			intent.putExtra("who", person.key);
			intent.putExtra("day", calendar.getTime().getTime());
			this.startActivity(intent);
		}
	}
}
