/*
 * Lists stored schedules as a scrolling agenda: a month row and a day row come ahead of the tasks
 * they start, and "more" rows at the top and bottom widen the loaded window. startDate and endDate
 * mark that window. onCreate sets it from the intent and a first query, and each later load goes
 * through loadRange, which can move it to the first task's start and the last task's end.
 * refreshItems then rebuilds the row list from the result. Tapping a day opens its day view,
 * tapping a task opens its detail and reloads on return, and the title command runs a sync for the
 * default account.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.base.ExchangeApp;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.assistant.activity.AssistantExchangeListActivity;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.dao.SyncScheduleDao;
import com.welnelio.calendar2.list.ListItem;
import com.welnelio.calendar2.list.ScheduleListAdapter;
import com.welnelio.calendar2.list.DayItem;
import com.welnelio.calendar2.list.MonthItem;
import com.welnelio.calendar2.list.MoreItem;
import com.welnelio.calendar2.list.TaskItem;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.LunarCalendar;
import com.welnelio.calendar2.sync.SyncTask;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.HttpClient;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AllScheduleActivity extends SimCheckActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
     
    /**
     * Days fetched by one tap on a "more" row.
     */
    private static final Long PAGE_SIZE_DAYS = 7L;
    /**
     * Days covered by the first query from the start day.
     */
    private static final Long DEFAULT_SPAN_DAYS = 7L;
    private Titlebar titlebar;
    // 网络请求
    private HttpClient networkHelper;
    private ListView listView;
    private Button viewButton;
    private ScheduleListAdapter adapter;
	String currentTimestamp;
	private PostingDao scheduleStore;
	private AccountDao accountStore;
	SyncScheduleDao taskStore;
	SystemDao mailboxStore;
	/**
	 * Holds the intent's "from" extra, or -1 when the extra is absent; onKeyDown reads it. It
	 * stays 0 if there is no intent.
	 */
	private int fromSource;
	    
    // Date range
    Date startDate = new Date();
    /**
     * End of the loaded window; it is null until loadInitialRange sets it, and addNavigationRows
     * formats it.
     */
    Date endDate;
    /**
     * Rows shown by the list, handed to the adapter in onCreate and refilled in place by
     * refreshItems.
     */
    private List items = new ArrayList();

    /**
     * Runs in onCreate after readStartDayFromIntent, so this first query starts from the
     * intent's start day, or from now when there is none.
     */
    private void loadInitialRange() {
        try {
            List tasks = this.scheduleStore.queryPostingsBetween(startDate, null, DEFAULT_SPAN_DAYS, true);
 
            // A non-null empty result keeps startDate and ends the range there. Only a null
            // result resets them to now.
            if (tasks != null) {
                int n = tasks.size();
                endDate = startDate;
                if (n > 0) {
                    ScheduleEntity first = (ScheduleEntity) tasks.get(0);
                    ScheduleEntity last = (ScheduleEntity) tasks.get(n - 1);
                
                    // With tasks, the window snaps to the first task's start and the last task's
                    // end, so it can end up away from the intent's day.
                    startDate = new Date(first.getStartTime());
                    endDate = new Date(last.getEndTime());
                }
            } else {
                startDate = new Date();
                endDate = startDate;
            }

            this.refreshItems(tasks);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadRange(Date start, Date end) {
        try {
            // The window is queried as given. An empty result keeps startDate and endDate as they
            // were, whereas loadInitialRange collapses endDate onto startDate.
            List tasks = this.scheduleStore.queryPostingsBetween(start, end, null, true);

            if (tasks != null) {
                int n = tasks.size();
                if (n > 0) {
                    ScheduleEntity first = (ScheduleEntity)tasks.get(0);
                    ScheduleEntity last = (ScheduleEntity)tasks.get(n - 1);
                    startDate = new Date(first.getStartTime());
                    endDate = new Date(last.getEndTime());
                }
            } else {
                // A null result resets the window to now, with zero length.
                startDate = new Date();
                endDate = startDate;
            }

            // refreshItems still runs on null, leaving only the two "more" rows.
            this.refreshItems(tasks);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both branches end with the two navigation rows placed around whatever task rows exist. The
     * list is cleared and refilled rather than reassigned, and then the adapter is told to redraw.
     */
    private void refreshItems(List tasks) {
        List newItems = this.buildItems(tasks);
        if ((newItems != null) && (newItems.size() > 0)) {
            this.items.clear();
            this.items.addAll(newItems);
            this.addNavigationRows();
        }
        else {
            this.items.clear();
            this.addNavigationRows();
        }
        this.adapter.notifyDataSetChanged();
    }
    
    /**
     * Turns tasks into rows in the order given: a MonthItem the first time a "yyyy-MM" key is
     * seen, a DayItem the first time a "yyyy-MM-dd" key is seen, then a TaskItem. Two tasks
     * starting on the same day give one month row, one day row and two task rows. Headers are
     * deduplicated across the whole list, so a day whose tasks are not adjacent gets its header
     * only before the first of them. Null in gives null out.
     */
    private List buildItems(List tasks) {
    	if(tasks!=null){
    		
    		 List localItems = new ArrayList();
    		 
    		
             if (tasks != null) {
                 HashMap monthDone = new HashMap();
                 HashMap dayDone = new HashMap();
                 Date now = new Date();
                 for(int i=0,l=tasks.size();i<l;i++){
                	ScheduleEntity task = (ScheduleEntity)tasks.get(i);
                     Date startTime = new Date(task.getStartTime());
                     Date endTime = new Date(task.getEndTime());
                     String content = task.getOrganizer();
                 
                     Calendar c = Calendar.getInstance();
                     c.setTime(startTime);
                     int year = c.get(Calendar.YEAR);
                     int monthOfYear = c.get(Calendar.MONTH);
                     int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                     int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                     LunarCalendar lunar = new LunarCalendar();
                     // setSolarDate is given a 1-based month, hence the +1 on Calendar's 0-based
                     // MONTH; the lunar month and day text fill the day row's time.
                     lunar.setSolarDate(year, monthOfYear + 1, dayOfMonth);
                     lunar.computeMonth();
                     lunar.computeDay();
                     
                
                     String month = DateUtils2.formatDate(startTime, "yyyy-MM");
                     String date = DateUtils2.formatDate(startTime, "yyyy-MM-dd");
                     if (!monthDone.containsKey(month)) {
                         MonthItem monthItem = new MonthItem(this.adapter);
                         monthItem.monthText = month;
                         monthDone.put(month, month);
                         localItems.add(monthItem);
                     }
                 
                     if (!dayDone.containsKey(date)) {
                         DayItem dayItem = new DayItem(this.adapter);
                         dayItem.date = c.getTime();
                         dayItem.title = DateUtils2.weekdayName(dayOfWeek);
                         dayItem.time = String.valueOf(lunar.getMonthText()) + lunar.getDayText();
                            
                         // Today's date is formatted for each new day row, and a match highlights
                         // that row.
                         String today =DateUtils2.formatNow("yyyy-MM-dd");
                         if (today.equals(date)) {
                        	 dayItem.highlighted = true;
                         }

                         dayDone.put(date, date);
                         localItems.add(dayItem);
                     }
                 
                     TaskItem taskItem = new TaskItem(this.adapter);
                     // A task counts as passed only once its end, not its start, is before the
                     // moment this build began.
                     taskItem.passed = endTime.getTime() < now.getTime();
                     taskItem.title = content;
                     // When isDayBefore holds for the start and end, the row shows both full
                     // timestamps; otherwise it shows only the two hour-minute values joined by
                     // "-".
                     if (DateUtils2.isDayBefore(startTime, endTime)) {
                         taskItem.time = DateUtils2.formatDate(startTime,
                                 "yyyy-MM-dd HH:mm") +"-"+DateUtils2.formatDate(endTime,
                                         "yyyy-MM-dd HH:mm");
                     }
                     else {
                         taskItem.time = DateUtils2.formatHourMinute(startTime) +"-"+
                                 DateUtils2.formatHourMinute(endTime);
                     }
                     taskItem.task = task;
                     localItems.add(taskItem);
                 }
             }
             return localItems;
    	 }else{
    		 return null;
    	 }
    }

 

    /**
     * Puts an earlier row with count 0 at index 0 and a later row with count 1 at the end. count
     * is the direction flag that onItemClick reads, and the texts fill each string resource's
     * placeholder with the current startDate or endDate.
     */
    private void addNavigationRows() {
    	//首尾两个“更多”项，用于点击时，确认加载的数据库范围
        String earlierText = getString(R.string.calendar_allschedule_more_previous);
        String laterText = getString(R.string.calendar_allschedule_more_next);
         earlierText = MessageFormat.format(earlierText, DateUtils2.formatDate(
                startDate, "yyyy-MM-dd"));
         laterText = MessageFormat.format(laterText, DateUtils2.formatDate(
        		 endDate, "yyyy-MM-dd"));

        MoreItem earlierRow = new MoreItem(this.adapter);
        earlierRow.text = earlierText;
        earlierRow.count = 0;
        MoreItem laterRow = new MoreItem(this.adapter);
        laterRow.text = laterText;
        laterRow.count = 1;
        items.add(0, earlierRow);
        items.add(laterRow);
    }
    /**
     * Uses the Date in the "startDay" extra as the window's start, or now when the extra is
     * absent; a null intent leaves startDate at its field default.
     */
    private void readStartDayFromIntent() {
        Intent data = this.getIntent();
        if (data == null)
            return;
        Date day =(Date) data.getSerializableExtra("startDay"); 
 
        if (day != null) {
            this.startDate = (Date)data.getSerializableExtra("startDay");
        }
        else {
            this.startDate = new Date();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
        
	    // Request 0 is the task detail opened from onItemClick; coming back from it reloads the
	    // current window.
	    case 0:	 
        this.loadRange(this.startDate, this.endDate);
			break;

		default:
			break;
		}
	}
	
	
	@Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        
        case R.id.titlebar_back:
        	
        	// Both branches finish the activity.
        	if(fromSource==0){
        		this.finish();
        		
        	}else{   
        		this.finish();
        	}
        	break;
        case R.id.view:
        	intent = new Intent(this, AssistantExchangeListActivity.class);
        	this.startActivity(intent);
            break;
        case R.id.titlebar_command:
        	 // Offline, this stops here with a toast and no sync starts.
        	 if(!networkHelper.isNetworkAvailable()) {
                 CommonUtils.showToast(this, this.getString(R.string.network_error_unlink));
                 break;
             }
        	 // Syncs the account returned by getDefaultAccount, identified by its getPinyin value,
        	 // from the cutoff date given by DateUtils2; SyncResultListener receives the outcome.
        	 String account = accountStore.getDefaultAccount().getPinyin();
             currentTimestamp = DateUtils2.getCutoffDate();

             if (account != null && currentTimestamp != null) {
                 SyncTask task = new SyncTask(this);
                 task.setListener(new SyncResultListener(this));
                 task.execute(account, currentTimestamp);
             }
        	break;
        }
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.calendar_allschedule);
        this.titlebar = (Titlebar) findViewById(R.id.calendar_allschedule_titlebar);
        
        titlebar.setBackOnClickListener(this);
        titlebar.setCommandOnClickListener(this);

        this.networkHelper = new HttpClient(this);
        this.listView = (ListView) this.findViewById(R.id.calendar_allschedule_list);
        this.adapter = new ScheduleListAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);
        viewButton = (Button) this.findViewById(R.id.view);
        
        
        this.scheduleStore=new PostingDao(ExchangeApp.getInstance().getDatabase());
        this.accountStore=new AccountDao(ExchangeApp.getInstance().getDatabase());
        this.taskStore=new SyncScheduleDao(ExchangeApp.getInstance().getDatabase());
    	 this.mailboxStore = new SystemDao(ExchangeApp.getInstance().getDatabase());
    	 
    	 // With no stored account, the account list opens and this activity is finished.
    	 long count = accountStore.countAccounts();
         if (count < 1) {
             Toast.makeText(this, this.getString(R.string.no_account), Toast.LENGTH_SHORT).show();
             Intent intent = new Intent(this, AccountListActivity.class);
             this.startActivity(intent);
             this.finish();
         }
         
         // The start day must be read before the first query uses it.
         this.readStartDayFromIntent();
         this.loadInitialRange();
         
         // fromSource is read after the first load; only onKeyDown uses it.
         Intent data = this.getIntent();
         if (data != null) {
             this.fromSource = data.getIntExtra("from", -1);
         }
         
		this.listView.setOnItemClickListener(this);
		this.viewButton.setOnClickListener(this);

    }

 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// For back, a source other than 0 calls finish explicitly; the key is still passed to
			// super in every case.
			if (fromSource != 0) {
				this.finish();
			}
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
/*********************************
 * item列表的点击
 ************************************/
    @Override
    public void onItemClick(AdapterView av, View v, int position, long id) {
        try {
            ListItem item = (ListItem) this.items.get(position);
 
            // Row types are told apart by their layout id.
            switch (item.getLayoutId()) {
            case R.layout.calendar_allschedule_list_item_day:
                DayItem dayItem = (DayItem) item;
                
                Intent intent = new Intent(this,DayScheduleActivity.class );
                // The day view receives the day as "yyyy-MM-dd".
                intent.putExtra("day", DateUtils2.formatDate(
                		dayItem.date, "yyyy-MM-dd"));
             this.startActivity(intent);
 
                break;
 
            case R.layout.calendar_allschedule_list_item_more:
                // This is the row count before paging; an unchanged count afterwards is taken to
                // mean there are no more tasks in that direction.
                int itemsCountBefore=this.items.size();
                MoreItem moreItem = (MoreItem) item;
                // The top row queries PAGE_SIZE_DAYS ending the day before startDate and moves
                // startDate back to the first task found.
                if (moreItem.count == 0) {
                   
                	Calendar c = Calendar.getInstance();
                    c.setTime(startDate);
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    List tasks = scheduleStore
                            .queryPostingsBetween(null, c.getTime(), PAGE_SIZE_DAYS, true);
                    if (tasks != null && tasks.size() > 0) {
                    	ScheduleEntity first = (ScheduleEntity) tasks.get(0);
                    	this.startDate = new Date(first.getStartTime());
                    }
                }
                else {
                    // The bottom row queries PAGE_SIZE_DAYS starting the day after endDate and
                    // moves endDate to the last task's end.
                    Calendar c = Calendar.getInstance();
                    c.setTime(endDate);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                   
                    List tasks = scheduleStore
                            .queryPostingsBetween(c.getTime(), null, PAGE_SIZE_DAYS, true);
                    if (tasks != null) {
                    	int n = tasks.size();
                        if (n > 0) {
                            
                            ScheduleEntity last = (ScheduleEntity) tasks.get(n - 1);
                            this.endDate = new Date(last.getEndTime());
                        }
                    }
                }
                // Reloads the widened window; loadRange may move startDate and endDate again to
                // the first and last tasks actually found.
                this.loadRange(this.startDate, this.endDate);
                int itemsCountAfter=this.items.size();
                if(moreItem.count==0){
                if(itemsCountBefore==itemsCountAfter)
                	Toast.makeText(this, getString(R.string.calendar_msg_nomoretask_previous),
							Toast.LENGTH_SHORT).show();
                }else{
                	if(itemsCountBefore==itemsCountAfter)
                    	Toast
						.makeText(
								this,
								getString(R.string.calendar_msg_nomoretask_next),
								Toast.LENGTH_SHORT).show();
                }
                
                break;
 
            case R.layout.calendar_allschedule_list_item_task:
                TaskItem taskItem = (TaskItem) item;
                // The detail screen is keyed by the task's getLocation value as "postingId", and
                // request 0 makes onActivityResult reload the window on return.
                String postingId = taskItem.task.getLocation();
                Intent intentSchedule = new Intent(this, ScheduleDetailActivity.class);
                intentSchedule.putExtra("postingId", postingId);
                this.startActivityForResult(intentSchedule, 0);
                break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        
        // Each resume reloads the current window; the first resume repeats the query that onCreate
        // just ran.
        this.loadRange(this.startDate, this.endDate);
    }
}
