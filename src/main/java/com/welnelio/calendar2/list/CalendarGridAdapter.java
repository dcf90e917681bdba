package com.welnelio.calendar2.list;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.sync.LunarCalendar;
import com.welnelio.calendar2.view.DayMarkRenderer;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Adapter for a 42-cell month grid. Each cell shows the solar day, its lunar text, a rendered
 * event marker and an unread icon.
 */
public class CalendarGridAdapter extends BaseAdapter {
	// 当前显示的日历网格的日期（月份）
	private Calendar gridCalendar = Calendar.getInstance();

	// 当前被选中的日期
	private Calendar selectedDate = Calendar.getInstance();

	// 网格中日期的农历
	public LunarCalendar lunarCalendar = new LunarCalendar();

	public Bitmap background = null;
	public Bitmap markBitmap = null;

	public Bitmap dayBitmap = null;

	private Calendar today = Calendar.getInstance();

	private int currentMonth = 0;

	Resources resources;

	ArrayList dates;

	private Activity activity;

	private ExchangeApp app = null;
	private DatabaseManager account = null;

	
	private AccountDao accountDao;
	private ParticipantDao markStore;
	private String userId;

	int offset = 0;
	
	public PostingDao postingDao;
	
	public CalendarGridAdapter(Activity act, Calendar date) {
		// The caller's Calendar is kept, not copied, and buildDays moves it to the day after the
		// last cell.
		gridCalendar = date;
		activity = act;
		resources = activity.getResources();
		// dates is built once here; later changes to gridCalendar do not refill it.
		dates = buildDays();
		app = (ExchangeApp) activity.getApplicationContext();
		account = app.getDatabase();
		postingDao = new PostingDao(account);
		accountDao = new AccountDao(account);
		markStore = new ParticipantDao(account);
		background = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.bm);
		markBitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.mark);
		userId = accountDao.getDefaultAccount().getPinyin();
	}

	// 判断两个日期是否为同一天
	private Boolean isSameDay(Date ThisDate, Date OtherDate) {
		// Compares year, month and day in the default time zone and ignores the time of day.
		if (ThisDate.getYear() == OtherDate.getYear()
				&& ThisDate.getMonth() == OtherDate.getMonth()
				&& ThisDate.getDate() == OtherDate.getDate())
			return true;
		else
			return false;
	}

	// 设置日历网格为当月第一天前面一周的周一
	private void resetToGridStart() {
		gridCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// The month must be read now, before the walk back below can move into the previous month.
		currentMonth = gridCalendar.get(Calendar.MONTH);

		// Days since Monday. Sunday gives -1 and is mapped to 6.
		int dow = gridCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;

		if (dow < 0) {
			dow = 6;
		}

		// Example: a 1st on Wednesday gives dow 2, so this goes back to Monday and the next line
		// to the Sunday three days before the 1st. A 1st on Sunday starts the grid seven days
		// earlier.
		gridCalendar.add(Calendar.DAY_OF_WEEK, -dow); // 周一
		gridCalendar.add(Calendar.DATE, -1); // 前一周的周日（开始绘制的日历的日期）
	}

	// 生成日历网格的日期
	private ArrayList buildDays() {
		resetToGridStart();

		ArrayList d = new ArrayList();
		// 42 cells are six weeks of seven days. At most 7 leading days plus 31 days is 38, so any
		// month fits.
		for (int index = 0; index < 42; index++) {
			// getTime returns a new Date on each call, so entries do not change with later add
			// calls.
			d.add(gridCalendar.getTime());
			gridCalendar.add(Calendar.DATE, 1);
		}
		return d;
	}

	// 获取指定位置的日期
	public Date getDate(int position) {
		if (dates == null) {
			return null;
		}
		// Positions past the last cell return null, and getView then leaves the cell as it was.
		if (position >= dates.size()) {
			return null;
		}
		return (Date) dates.get(position);
	}

	public void setSelectedDate(Calendar date) {
		this.selectedDate = date;
	}

	public int getCount() {
		return dates == null ? 0 : dates.size();
	}

	public Object getItem(int position) {
		return getDate(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View viewShow = convertView;
		DayViewHolder2 holder;
		if (viewShow == null) {

			viewShow = LayoutInflater.from(activity).inflate(
					R.layout.calendar_content, null);
			holder = new DayViewHolder2();
			// 创建新的viewholder对象，并找到对应资源
			holder.contentLayout = (RelativeLayout) viewShow
					.findViewById(R.id.content_main);
			// 用位置加5000作为标记
			holder.contentLayout.setTag(5000 + position);

			holder.monthFlag = (ImageView) viewShow
					.findViewById(R.id.calendar_month_flag);

			holder.dayText = (TextView) viewShow
					.findViewById(R.id.calendar_content_text);

			holder.lunarText = (TextView) viewShow
					.findViewById(R.id.calendar_chinese_content_text);

			holder.markIcon = (ImageView) viewShow
					.findViewById(R.id.calendar_mark);
			viewShow.setTag(holder);

		} else {
			holder = (DayViewHolder2) viewShow.getTag();
		}

		Date date = getDate(position);
		// 判断传入的日期不为null
		if (date != null) {
			// 设置农历
			holder.dayText.setText(date.getDate() + "");

			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Calendar months are 0-based, so the lunar converter is given 1 to 12.
			lunarCalendar.setSolarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH));
			lunarCalendar.calculate();
			lunarCalendar.calculateDetails();
			String lunar = lunarCalendar.getDisplayText(date.getYear(),
					date.getMonth() + 1, date.getDate());
			holder.lunarText.setText(lunar);

			holder.contentLayout.setBackgroundColor(resources
					.getColor(R.color.white));

			// 日历网格日期对应的月份
			Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(date);

			int dateMonth = dateCal.get(Calendar.MONTH);
			// Any failure in the DAO or rendering is only printed, and the cell is still coloured
			// below.
			try {

				
				if (postingDao != null) {
					ArrayList startTimes = postingDao.getStartTimesOfDay(c);
					ArrayList endTimes = postingDao.getEndTimesOfDay(c);

					if (startTimes != null && endTimes != null) {
						// The marker is drawn only when both start and end lists are returned.
						// dayBitmap is overwritten for every cell.
						dayBitmap = DayMarkRenderer.render(this.background,
								this.markBitmap, startTimes, endTimes);
						holder.monthFlag.setImageBitmap(dayBitmap);
					}

				}
				
				
				if( this.markStore.hasUnreadOnDate( this.userId, date)){
					holder.markIcon.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.contentLayout.setBackgroundColor(resources
					.getColor(R.color.white));

			// 设置今天的背景颜色
			if (isSameDay(today.getTime(), date)) {
				holder.contentLayout.setBackgroundColor(resources
						.getColor(R.color.event_center));
			}

			// 设置选择后的背景颜色
			if (!isSameDay(selectedDate.getTime(), date)
					&& isSameDay(today.getTime(), date)) {
				// Only today gets the calendar_zhe_day text background, and only when it is not
				// the selected date.
				holder.dayText.setBackgroundColor(resources
						.getColor(R.color.calendar_zhe_day));
			}

			// 除当月外的日期颜色设置
			if (dateMonth == currentMonth) {
				holder.lunarText.setTextColor(resources
						.getColor(R.color.today_text));
				holder.dayText.setTextColor(Color.BLACK);
			} else {
				// 当不是本月时
				holder.dayText.setTextColor(resources
						.getColor(R.color.no_month));
				holder.lunarText.setTextColor(resources
						.getColor(R.color.no_month));

				// 清空日历本月下方icon
				holder.monthFlag.setImageBitmap(null);
				// This runs after the try block, so days outside the shown month never keep a
				// marker or unread icon.
				holder.markIcon.setVisibility(View.GONE);
			}

		}
		return viewShow;
	}

	public void notifyDataSetChanged() {
		// 设置数据更新
		super.notifyDataSetChanged();

	}

}
