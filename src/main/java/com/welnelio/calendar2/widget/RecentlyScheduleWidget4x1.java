/*
 * Builds a home-screen widget that shows today's month and day drawn onto a calendar icon, plus
 * the next posting from PostingDao with a time label and its organizer. Each entry point (enable,
 * update, the app's own update broadcast, a launcher's resize action) calls refreshWidget, which
 * fills one shared RemoteViews. Every path except onEnabled then pushes that RemoteViews to all
 * placed instances of this provider. Fields cache the context, DAO and views between calls and are
 * created lazily, so refreshWidget works whichever callback runs first; onDeleted clears them.
 */
package com.welnelio.calendar2.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RemoteViews;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.activity.AgendaActivity;
import com.welnelio.calendar2.activity.AllScheduleActivity;
import com.welnelio.calendar2.activity.CalendarActivity;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.exchange2.R;

import java.util.Calendar;
import java.util.Date;

public class RecentlyScheduleWidget4x1 extends AppWidgetProvider {
	/**
	 * Reused by every refresh and sent to all widget ids at once, so all placed instances show the
	 * same content.
	 */
	private RemoteViews views;
	private Context context;
	private PostingDao repository;
	/**
	 * Snapshot of the current time taken at the start of each refresh; the icon and the time label
	 * both use it, so they agree.
	 */
	private Date date;
	/**
	 * Null when the DAO returns nothing, which selects the empty-state text in refreshWidget.
	 */
	private ScheduleEntity nextSchedule;

	/**
	 * Maps a clickable area id to the activity it opens; any id not listed falls back to the
	 * calendar. All requests use code 0, and the intents differ by target activity, so each area
	 * gets its own PendingIntent, while FLAG_UPDATE_CURRENT replaces the extras on every call.
	 */
	private PendingIntent createPendingIntent(int viewId) {
		Intent intent;

		switch (viewId) {

		case R.id.widget_recently_schedule_4x1_layout_calendar:
			intent = new Intent(context, CalendarActivity.class);
			intent.putExtra("from", 0);
			break;

		case R.id.widget_recently_schedule_4x1_layout_content:
			intent = new Intent(context, AllScheduleActivity.class);
			intent.putExtra("from", 0);
			break;

		case R.id.widget_recently_schedule_4x1_layout_command_add:

			intent = new Intent(context, AgendaActivity.class);
			// The date is computed when the widget refreshes, not when it is tapped, so the add
			// screen receives the date of the last refresh.
			intent.putExtra("mStartTime", DateUtils2.formatNow("yyyy-MM-dd"));
			intent.putExtra("from", 0);
			break;

		default:
			intent = new Intent(context, CalendarActivity.class);
			intent.putExtra("from", 0);
			break;
		}

		return PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Composes the icon: the drawable as background, then the month in small white text and the
	 * day in large black text, placed in density-scaled pixels. Example at density 2.0: month 3 is
	 * drawn at x 40, y 24 with size 20.6, and day 25 at x 30, y 96 with size 60.
	 */
	private Bitmap drawCalendarIcon(Date date) {
		float scale = ExchangeApp.getInstance().getResources()
				.getDisplayMetrics().density;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		Bitmap calendarBitmap = BitmapFactory.decodeResource(ExchangeApp
				.getInstance().getResources(), R.drawable.widget_calendar_icon);
		Bitmap bitmap = Bitmap.createBitmap(calendarBitmap.getWidth(),
				calendarBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(calendarBitmap, 0, 0, null);

		// Month and day are drawn on a separate layer, then merged onto the icon
		Bitmap textBitmap = Bitmap.createBitmap(calendarBitmap.getWidth(),
				calendarBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas textCanvas = new Canvas(textBitmap);
		textCanvas.rotate(0, 0, 0);
		paint.setColor(Color.WHITE);
		paint.setTextSize(10.3f * scale);
		float monthX;
		// Date.getMonth is zero-based, hence the +1, so January gives 1.
		int month = date.getMonth() + 1;

		// Two-digit months start at 18 instead of 20 scaled units, and two-digit days below start
		// at 15 instead of 20, to make room for the extra digit.
		if (month < 10)
			monthX = 20 * scale;
		else
			monthX = 18 * scale;
		textCanvas.drawText(month + "月", monthX, 12 * scale, paint);

		paint.setColor(Color.BLACK);
		paint.setTextSize(30f * scale);
		float dateX;
		int dayOfMonth = date.getDate();
		if (dayOfMonth < 10)
			dateX = 20 * scale;
		else
			dateX = 15 * scale;
		textCanvas.drawText(dayOfMonth + "", dateX, 48 * scale, paint);

		canvas.drawBitmap(textBitmap, 0, 0, null);
		return bitmap;
	}

	// 计算会议时间和时间段
	private String formatTimeSpan(Date beginDate, long startTimeInMillis,
			long endTimeInMillis) {
		// Returns the sentinel "expired" when start and end are both before beginDate, "progress"
		// when beginDate lies within start..end, and otherwise a label for the start time;
		// refreshWidget turns the two sentinels into bracketed status texts.
		String ret = null;

		long now = beginDate.getTime();

		if (startTimeInMillis < now && endTimeInMillis < now) {
			ret = "expired";
		} else if (startTimeInMillis <= now && endTimeInMillis >= now) {
			ret = "progress";
		} else {
			// The startTime* values are read from beginDate, the current time; after the same
			// Calendar is reset below, the endTime* values and the weekday come from the posting's
			// start.
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(beginDate);
			int startTimeYear = nowCalendar.get(Calendar.YEAR);
			int startTimeWeek = nowCalendar.get(Calendar.WEEK_OF_YEAR);
			int startTimeDay = nowCalendar.get(Calendar.DAY_OF_YEAR);

			nowCalendar.setTimeInMillis(startTimeInMillis);

			int endTimeYear = nowCalendar.get(Calendar.YEAR);
			int endTimeWeek = nowCalendar.get(Calendar.WEEK_OF_YEAR);
			int endTimeDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
			int dayOfWeek = nowCalendar.get(Calendar.DAY_OF_WEEK);
			String dayofWeekStr = DateUtils2.weekdayName(dayOfWeek);

			Date date = new Date();
			date.setTime(startTimeInMillis);

			String fullDataStr = DateUtils2.formatDate(date, "yyyy年M月d日");
			String dateStr = DateUtils2.formatDate(date, "M月d日");
			String timeStr = DateUtils2.formatHourMinute(date);

			// Example with now on day 100: a start on day 100 gives 今天 (today) and HH:mm, day 101
			// gives 明天, day 102 gives 后天, and day 105 gives 本周 plus the weekday if WEEK_OF_YEAR
			// matches, otherwise M月d日. Week boundaries follow the default Calendar's locale. A
			// start in another year, such as now on Dec 31 and a start on Jan 1, takes the
			// full-date form.
			if (endTimeYear != startTimeYear) {
				// 显示年月日时
				ret = new StringBuilder().append(fullDataStr).append(" ")
						.append(timeStr).toString();
			} else if (endTimeDay == startTimeDay) {
				// 显示今天 时:分
				ret = new StringBuilder().append("今天").append("  ")
						.append(timeStr).toString();
			} else if (endTimeDay == startTimeDay + 1) {
				// 明天 时:分
				ret = new StringBuilder().append("明天").append("  ")
						.append(timeStr).toString();
			} else if (endTimeDay == startTimeDay + 2) {
				ret = new StringBuilder().append("后天").append("  ")
						.append(timeStr).toString();
			} else if (endTimeDay > startTimeDay + 2) {
				if (endTimeWeek == startTimeWeek) {
					// 显示星期几 时:分
					ret = new StringBuilder().append("本周").append("  ")
							.append(dayofWeekStr).append(" ").append(timeStr)
							.toString();
				} else {
					// 显示月日 时:分
					ret = new StringBuilder().append(dateStr).append(" ")
							.append(timeStr).toString();
				}
			} else {
				// 显示年月日时
				ret = new StringBuilder().append(fullDataStr).append(" ")
						.append(timeStr).toString();
			}
		}
		return ret;
	}

	/**
	 * Rebuilds all widget content into views without pushing it; the calling callback sends it
	 * with updateAppWidget.
	 */
	private void refreshWidget() {
		// Lazy fills make this usable from onUpdate or onReceive even when onEnabled did not run
		// on this provider instance.
		if (this.context == null)
			this.context = ExchangeApp.getInstance();
		if (this.repository == null)
			this.repository = new PostingDao(ExchangeApp.getInstance()
					.getDatabase());
		if (this.views == null)
			this.views = new RemoteViews(this.context.getPackageName(),
					R.layout.widget_recently_schedule_4x1);

		this.date = new Date();
		// Queried on every refresh, so the widget reflects the database only as often as refreshes
		// arrive.
		this.nextSchedule = repository.getUpcomingPosting();

		views.setImageViewBitmap(R.id.widget_recently_schedule_4x1_image,
				drawCalendarIcon(date));

		views.setImageViewResource(
				R.id.widget_recently_schedule_4x1_image_add,
				R.drawable.widget_add_icon);

		// Whatever the label, the time view is made visible again, since the empty case below sets
		// it GONE; the content line shows the organizer.
		if (this.nextSchedule != null) {
			String timeSpan = formatTimeSpan(date,
					nextSchedule.getStartTime(), nextSchedule.getEndTime());

			if ("expired".equals(timeSpan)) {
				views.setViewVisibility(R.id.widget_recently_schedule_4x1_timespan,
						View.VISIBLE);
				views.setTextViewText(R.id.widget_recently_schedule_4x1_timespan,
						"[已过期]");
			} else if ("progress".equals(timeSpan)) {
				views.setViewVisibility(R.id.widget_recently_schedule_4x1_timespan,
						View.VISIBLE);
				views.setTextViewText(R.id.widget_recently_schedule_4x1_timespan,
						"[进行中]");
			} else {
				views.setViewVisibility(R.id.widget_recently_schedule_4x1_timespan,View.VISIBLE);
				views.setTextViewText(R.id.widget_recently_schedule_4x1_timespan,
						timeSpan);
			}
			views.setTextViewText(R.id.widget_recently_schedule_4x1_content,
					nextSchedule.getOrganizer());
		} else {
			// With no posting the time view is emptied and set GONE so its space collapses,
			// leaving only the 暂无会议安排 text.
			views.setTextViewText(R.id.widget_recently_schedule_4x1_timespan,"");
			views.setViewVisibility(R.id.widget_recently_schedule_4x1_timespan,  View.GONE);
			views.setTextViewText(R.id.widget_recently_schedule_4x1_content,
					"暂无会议安排");
		}

		// Click intents are reattached on each refresh, so the add button carries the current
		// date.
		views.setOnClickPendingIntent(
				R.id.widget_recently_schedule_4x1_layout_calendar,
				createPendingIntent(R.id.widget_recently_schedule_4x1_layout_calendar));

		views.setOnClickPendingIntent(
				R.id.widget_recently_schedule_4x1_layout_content,
				createPendingIntent(R.id.widget_recently_schedule_4x1_layout_content));

		views.setOnClickPendingIntent(
				R.id.widget_recently_schedule_4x1_layout_command_add,
				createPendingIntent(R.id.widget_recently_schedule_4x1_layout_command_add));
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Clearing the cached fields makes the next refresh rebuild the context, DAO and
		// RemoteViews from the application instance.
		this.context = null;
		this.date = null;
		this.nextSchedule = null;
		this.repository = null;
		this.views = null;
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		this.context = context;
		// The application context is cast to ExchangeApp, so the app must run with that
		// application class.
		ExchangeApp app = (ExchangeApp) this.context.getApplicationContext();
		this.repository = new PostingDao(app.getDatabase());
		this.views = new RemoteViews(this.context.getPackageName(),
				R.layout.widget_recently_schedule_4x1);
		// Only fills the views; when this runs from an enabled broadcast, onReceive pushes them
		// after super.onReceive returns.
		refreshWidget();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive already routes the standard update and enabled actions to onUpdate and
		// onEnabled. The block below refreshes again for those, and also for the app's own update
		// action and a launcher's widget-size action, then pushes to every instance.
		super.onReceive(context, intent);
		final String action = intent.getAction();

		if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				|| action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
				|| action.equals("com.welnelio.broadcast.calendar2.widget.APPWIDGET_UPDATE")
				|| action.equals("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE")) {

			refreshWidget();

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName componentName = new ComponentName(context,
					RecentlyScheduleWidget4x1.class);
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(componentName);
			// An empty id list means no instance is placed, so nothing is pushed.
			if (appWidgetIds != null && appWidgetIds.length > 0) {
				appWidgetManager.updateAppWidget(appWidgetIds, this.views);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		refreshWidget();

		ComponentName componentName = new ComponentName(context,
				RecentlyScheduleWidget4x1.class);
		// Fetches every id of this provider, so all placed instances receive the same views.
		int[] widgetIds = appWidgetManager.getAppWidgetIds(componentName);
		if (widgetIds != null && widgetIds.length > 0) {
			appWidgetManager.updateAppWidget(widgetIds, this.views);
		}
	}
}
