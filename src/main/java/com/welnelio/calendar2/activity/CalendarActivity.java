/*
 * Shows a month calendar that the user swipes between months, built entirely in code.
 * createContentView stacks an inflated title bar, a seven-column weekday header and a ViewFlipper
 * holding the previous, current and next month grids. onResume rebuilds all of this each time the
 * screen returns, then loads the slide animations and the gesture detector that all three grids
 * forward their touches to. The shared displayCalendar, together with displayMonth and
 * displayYear, holds the month on show. moveToPreviousMonth, moveToNextMonth and goToToday change
 * that month, and setupMonthPagers turns it into fresh grids and the title text. syncSchedules
 * separately starts a background sync for the default account.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.base.ExchangeApp;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.dao.SyncScheduleDao;
import com.welnelio.calendar2.list.CalendarGridAdapter;
import com.welnelio.calendar2.model.ReminderItem;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.SyncTask;
import com.welnelio.calendar2.view.CalendarGridView;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.HttpClient;

import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends SimCheckActivity implements View.OnTouchListener
{

    /**
     * Holds the three month grids; createContentView makes a new flipper on every call, so a
     * reference kept from before the last onResume points at a view no longer on screen.
     */
    ViewFlipper viewFlipper = null;
    GestureDetector gestureDetector = null;
    boolean isFlipping = false;
    private GridView weekHeaderGrid = null;
    private GridView prevMonthGrid = null;
    GridView currentMonthGrid = null;
    private GridView nextMonthGrid = null;
    private Context context = this;
    Animation slideLeftIn;
    Animation slideLeftOut;
    Animation slideRightIn;
    Animation slideRightOut;
    CalendarGridAdapter currentMonthAdapter;
    CalendarGridAdapter prevMonthAdapter;
    CalendarGridAdapter nextMonthAdapter;
    String selectedDateText;
    private Titlebar titlebar;

    private AccountDao accountManager;
    SystemDao exchangeManager;
    SyncScheduleDao eventRepository;

    /**
     * Value of the "from" extra, or -1 when it is absent; onKeyDown finishes the activity on Back
     * only when it is 0.
     */
    private int launchSource;

    /**
     * Month being shown; setupMonthPagers copies its time into three separate calendars, so the
     * one-month offsets never change this object.
     */
    private Calendar displayCalendar = Calendar.getInstance();
    /**
     * When its time is not exactly zero, initCalendars starts the display from it instead of from
     * the current time; goToToday resets it to today.
     */
    Calendar selectedCalendar = Calendar.getInstance();
    private Calendar todayCalendar = Calendar.getInstance();

    private HttpClient networkMonitor;
    // 当前显示的月份（从0开始）和年份
    private int displayMonth = 0;
    private int displayYear = 0;
    /**
     * Applied to every calendar set up here, and matches the Monday-based offset that
     * resetToWeekStart computes.
     */
    private int firstDayOfWeek = Calendar.MONDAY;
    private RelativeLayout calendarRoot;

    Animation.AnimationListener animationListener = new CalendarAnimationEndListener(this);

    DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

    /**
     * Builds a full-width, wrap-height row; createContentView uses it as the container for the
     * title bar.
     */
    private LinearLayout createRowLayout(int orientation)
    {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(orientation);
        layout.setGravity(Gravity.LEFT);
        return layout;
    }

    /**
     * Child views are placed by id (77 for the header, 66 for the weekday grid, 55 for the
     * flipper), so the ids set here and in setupWeekHeader must stay in step with the BELOW rules.
     * addTitlebar must run before setupMonthPagers, because setupMonthPagers writes the month
     * title into titlebar.
     */
    final View createContentView()
    {
        viewFlipper = new ViewFlipper(this);
        viewFlipper.setId(55);

        calendarRoot = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        calendarRoot.setLayoutParams(params);
        calendarRoot.setId(88);
        calendarRoot.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout headLayout = createRowLayout(LinearLayout.HORIZONTAL);
        addTitlebar(headLayout);

        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 20);
        headLayout.setId(77);
        calendarRoot.addView(headLayout, headParams);

        // Resolves the start month from selectedCalendar or from now before any grid is built from
        // displayCalendar.
        displayCalendar = initCalendars();
        setupWeekHeader();

        RelativeLayout.LayoutParams weekParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        weekParams.addRule(RelativeLayout.BELOW, 77);
        calendarRoot.addView(weekHeaderGrid, weekParams);

        setupMonthPagers();

        RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the flipper under the weekday grid, which setupWeekHeader gave id 66.
        mainViewParams.addRule(RelativeLayout.BELOW, 66);
        calendarRoot.addView(viewFlipper, mainViewParams);

        // 添加Border
        LinearLayout border = new LinearLayout(this);
        // A one-pixel-high strip in the calendar background colour, placed below the view with id
        // 55.
        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, 1);
        borderParams.addRule(RelativeLayout.BELOW, 55);
        border.setBackgroundColor(getResources().getColor(
                R.color.calendar_background));
        calendarRoot.addView(border, borderParams);

        return calendarRoot;
    }

    /**
     * Overrides the one-pixel spacing from createWeekGrid with zero, then fills the header from
     * WeekdayAdapter.
     */
    private void setupWeekHeader()
    {

        weekHeaderGrid = createWeekGrid();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        weekHeaderGrid.setLayoutParams(params);
        weekHeaderGrid.setVerticalSpacing(0);
        weekHeaderGrid.setHorizontalSpacing(0);
        WeekdayAdapter weekdayAdapter = new WeekdayAdapter(this, this);
        weekHeaderGrid.setAdapter(weekdayAdapter);
        weekHeaderGrid.setId(66);
    }

    /**
     * Rebuilds all three grids from displayCalendar and sets the title. Calling it again is
     * supported, because the flipper is emptied before the new grids are added.
     */
    final void setupMonthPagers()
    {
        Calendar prevMonth = Calendar.getInstance();
        Calendar currentMonth = Calendar.getInstance();
        Calendar nextMonth = Calendar.getInstance();
        prevMonth.setTime(displayCalendar.getTime());
        currentMonth.setTime(displayCalendar.getTime());
        nextMonth.setTime(displayCalendar.getTime());
        // -----设置上月-----
        prevMonthGrid = new CalendarGridView(context);
        // Calendar.add rolls the year as needed, so January minus one month gives December of the
        // year before.
        prevMonth.add(Calendar.MONTH, -1);
        // Now populate the grid
        prevMonthAdapter = new CalendarGridAdapter(CalendarActivity.this,
                prevMonth);
        prevMonthGrid.setAdapter(prevMonthAdapter);
        prevMonthGrid.setId(55);

        // -----设置本月-----
        currentMonthGrid = new CalendarGridView(context);
        // Now populate the grid.
        currentMonthAdapter = new CalendarGridAdapter(CalendarActivity.this,
                currentMonth);
        currentMonthGrid.setAdapter(currentMonthAdapter);
        currentMonthGrid.setId(55);

        // -----设置下月-----
        nextMonthGrid = new CalendarGridView(context);
        // Finally, do next month
        nextMonth.add(Calendar.MONTH, +1);
        // Now populate the grid
        nextMonthAdapter = new CalendarGridAdapter(CalendarActivity.this,
                nextMonth);
        nextMonthGrid.setAdapter(nextMonthAdapter);
        nextMonthGrid.setId(55);

        /**
         * Listeners
         */
        currentMonthGrid.setOnTouchListener(this);
        prevMonthGrid.setOnTouchListener(this);
        nextMonthGrid.setOnTouchListener(this);

        // 防止重复添加
        if (viewFlipper.getChildCount() != 0)
            viewFlipper.removeAllViews();

        // Add the grids to the viewflipper
        prevMonthGrid.setScrollbarFadingEnabled(true);
        currentMonthGrid.setScrollbarFadingEnabled(true);
        nextMonthGrid.setScrollbarFadingEnabled(true);
        // Children go in as current, next, previous. Index 0, the one shown first, is the current
        // month; showNext reaches the next month, and showPrevious wraps from index 0 round to the
        // previous month at index 2.
        viewFlipper.addView(currentMonthGrid);
        viewFlipper.addView(nextMonthGrid);
        viewFlipper.addView(prevMonthGrid);

        // MONTH is zero-based, so March (2) is shown as 3 after the +1; the title reads year, 年,
        // month, 月.
        String monthTitle = new StringBuilder(
                String.valueOf(displayCalendar.get(Calendar.YEAR))).append("年")
                .append(displayCalendar.get(Calendar.MONTH) + 1).append("月")
                .toString();
        titlebar.setText(monthTitle);
    }

    private GridView createWeekGrid()
    {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        GridView weekHeaderGrid = new GridView(this);
        weekHeaderGrid.setLayoutParams(params);// 将行的布局方式也设置为可以填充整个屏幕
        weekHeaderGrid.setNumColumns(7);// 显示7列数据
        weekHeaderGrid.setGravity(Gravity.CENTER_VERTICAL);
        weekHeaderGrid.setVerticalSpacing(1);
        weekHeaderGrid.setHorizontalSpacing(1);

        weekHeaderGrid.setBackgroundColor(getResources().getColor(
                R.color.calendar_background));
        Display display = getWindowManager().getDefaultDisplay();
        // Centres the seven equal columns by splitting the pixels left over from integer division.
        // For example, a 480-pixel display gives columns of 68 pixels, 4 spare pixels and a left
        // padding of 2.
        int width = display.getWidth() / 7;
        int paddingLeft = (display.getWidth() - 7 * width) / 2;
        weekHeaderGrid.setPadding(paddingLeft, 0, 0, 0);

        return weekHeaderGrid;
    }

    /**
     * Steps displayMonth back with a year wrap (0 becomes 11 of the year before) and moves
     * displayCalendar to the 1st of that month. It neither rebuilds the grids nor changes the
     * title; those need a separate setupMonthPagers call.
     */
    final void moveToPreviousMonth()
    {
        displayMonth--;
        if (displayMonth == -1)
        {
            displayMonth = 11;
            displayYear--;
        }
        // select the first day of month
        displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // The day was set to 1 just above, so a day such as 31 cannot carry a 30-day target month
        // over into the following month when the fields are resolved.
        displayCalendar.set(Calendar.MONTH, displayMonth);
        displayCalendar.set(Calendar.YEAR, displayYear);
    }

    /**
     * resetToWeekStart first sets displayMonth, displayYear and the title to today's month.
     * displayCalendar and selectedCalendar are then set to the exact current instant before the
     * grids are rebuilt around it.
     */
    private void goToToday()
    {

        displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        displayCalendar.set(Calendar.MONTH, todayCalendar.getTime().getMonth());
        // Date.getMonth is zero-based like Calendar.MONTH, and Date.getYear counts years from
        // 1900, hence the added 1900.
        displayCalendar.set(Calendar.YEAR, 1900
                + todayCalendar.getTime().getYear());
        resetToWeekStart();
        selectedCalendar.setTimeInMillis(todayCalendar.getTimeInMillis());
        selectedCalendar.setFirstDayOfWeek(firstDayOfWeek);
        displayCalendar.setTimeInMillis(todayCalendar.getTimeInMillis());
        displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
        setupMonthPagers();
    }

    /**
     * Mirror of moveToPreviousMonth: 11 wraps to 0 of the following year, and the day is set to 1
     * first for the same overflow reason.
     */
    final void moveToNextMonth()
    {
        displayMonth++;
        // Calendar起始月份是0月。
        if (displayMonth == 12)
        {
            displayMonth = 0;
            displayYear++;
        }
        displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        displayCalendar.set(Calendar.MONTH, displayMonth);
        displayCalendar.set(Calendar.YEAR, displayYear);
    }

    private void resetToWeekStart()
    {
        // 回到本月1日所在周的周一

        displayCalendar.set(Calendar.DATE, 1);
        // displayMonth and displayYear are read before the step back below, so they keep the month
        // of the 1st even when that week's Monday falls in the month before.
        displayMonth = displayCalendar.get(Calendar.MONTH);
        displayYear = displayCalendar.get(Calendar.YEAR);
        String monthTitle = new StringBuilder(
                String.valueOf(displayCalendar.get(Calendar.YEAR))).append("年")
                .append(displayCalendar.get(Calendar.MONTH) + 1).append("月")
                .toString();
        titlebar.setText(monthTitle);

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 gives the days since
        // Monday, with Sunday's -1 turned into 6. If the 1st is a Thursday (5), the calendar moves
        // back 3 days; if it is a Sunday, it moves back 6.
        int dayOfWeek = displayCalendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (dayOfWeek < 0)
            dayOfWeek = 6;
        displayCalendar.add(Calendar.DAY_OF_WEEK, -dayOfWeek);// 减少的天数
    }

    /**
     * Refreshes todayCalendar to now and points displayCalendar at selectedCalendar's time, or at
     * now when that time is exactly zero. It returns the same displayCalendar object, not a copy.
     */
    private Calendar initCalendars()
    {

        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        todayCalendar.setFirstDayOfWeek(firstDayOfWeek);

        if (selectedCalendar.getTimeInMillis() == 0)
        {
            displayCalendar.setTimeInMillis(System.currentTimeMillis());
            displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
        } else
        {
            displayCalendar.setTimeInMillis(selectedCalendar.getTimeInMillis());
            displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
        }
        return displayCalendar;
    }

    /**
     * Only shows a toast when the network is down. Otherwise the sync start point defaults to
     * DateUtils2.getCutoffDate and is kept in selectedDateText.
     */
    public void syncSchedules()
    {
        if (networkMonitor.isNetworkAvailable())
        {

            String account = accountManager.getDefaultAccount()
                    .getPinyin();

            selectedDateText = DateUtils2.getCutoffDate();

            if (eventRepository != null)
            {

                // When a pending schedule exists, its timestamp, formatted to the second, replaces
                // the cutoff date as the start point.
                ReminderItem scheduleEntity = eventRepository
                        .findPendingSchedule();
                if (scheduleEntity != null)
                {

                    selectedDateText = DateUtils2.formatDate(new Date(
                            scheduleEntity.getTimestamp()), "yyyy-MM-dd HH:mm:ss");
                }
            }

            // The task runs only if both the account's getPinyin value and the start date are
            // non-null, and it reports to a SyncCallback bound to this activity.
            if (account != null && selectedDateText != null)
            {
                SyncTask syncTask = new SyncTask(CalendarActivity.this);
                SyncCallback eventCallback = new SyncCallback(CalendarActivity.this);
                syncTask.setListener(eventCallback);

                syncTask.execute(account, selectedDateText);
            }
        } else
        {
            CommonUtils.showToast(CalendarActivity.this,
                    getString(R.string.network_error_unlink));
        }
    }

    /**
     * Keeps the inflated Titlebar so that later month changes can set its text; the command button
     * goes to ButtonClickListener and the back button to CalendarCloseListener.
     */
    public void addTitlebar(LinearLayout headerView)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.calendar_titlebar, null);
        titlebar = (Titlebar) view.findViewById(R.id.calendar_index_titlebar);

        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        headerView.addView(view);

        titlebar.setCommandOnClickListener(new ButtonClickListener(this));
        titlebar.setBackOnClickListener(new CalendarCloseListener(this));
    }

    /**
     * Only reads the launch extra and opens the data access objects; the views are built in
     * onResume. With no stored account, it shows a toast, opens AccountListActivity and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before any content is set, which is why the content view is only installed
        // later in onResume.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent != null)
        {
            launchSource = intent.getIntExtra("from", -1);
        }

        networkMonitor = new HttpClient(this);
        accountManager = new AccountDao(ExchangeApp.getInstance().getDatabase());
        eventRepository = new SyncScheduleDao(ExchangeApp.getInstance().getDatabase());
        exchangeManager = new SystemDao(ExchangeApp.getInstance().getDatabase());
        int size = accountManager.countAccounts();
        if (size < 1)
        {
            Toast.makeText(CalendarActivity.this,
                    getString(R.string.no_account), Toast.LENGTH_SHORT).show();
            this.startActivity(new Intent(this, AccountListActivity.class));
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean result = super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.opt_calendar, menu);
        return result;
    }

    /**
     * In every case the key still goes on to the default handling after the optional finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (launchSource == 0)
                {
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent = null;
        switch (item.getItemId())
        {
            // The today item rebuilds the grids around the current month, and the all item opens
            // AllScheduleActivity with "from" set to 1.
            case R.id.opt_calendar_today:
                goToToday();
                break;

            case R.id.opt_calendar_all:
                intent = new Intent(CalendarActivity.this,
                        AllScheduleActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The whole view tree, including the flipper and all three grids, is recreated on every
        // resume.
        setContentView(createContentView());
        // This runs after the grids were built, so the grids use the unshifted date, while
        // displayCalendar is left on the Monday of the week holding the 1st.
        resetToWeekStart();
        slideLeftIn = AnimationUtils
                .loadAnimation(this, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_out);

        // All four animations report to one shared end listener.
        slideLeftIn.setAnimationListener(animationListener);
        slideLeftOut.setAnimationListener(animationListener);
        slideRightIn.setAnimationListener(animationListener);
        slideRightOut.setAnimationListener(animationListener);

        gestureDetector = new GestureDetector(this,
                new CalendarGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // gestureDetector is created in onResume, before any grid can receive touches; a true
        // result consumes the event, so the grid does not handle it.
        return gestureDetector.onTouchEvent(event);
    }

}
