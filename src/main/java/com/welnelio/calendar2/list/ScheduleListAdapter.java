/*
 * Renders a mixed schedule list of day headers, month headers, "more" rows and task rows. getView
 * reads each item's layout id and hands the item to the matching bind method. That method reuses
 * the recycled view only if it carries a holder tagged under the same layout id; otherwise it
 * inflates a fresh row. Task rows also query the database: the default account's participant
 * record, or failing that the schedule's creator, decides between the unread and read background
 * colours. Both DAOs are built in the constructor from the application's database.
 */
package com.welnelio.calendar2.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.constant.ReadState;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;

import java.util.Calendar;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private ParticipantDao participantCache;
	private AccountDao accountStore;

	public ScheduleListAdapter(Context context,List items) {
		this.context=context;
		this.items=items;
		
		// The application context must be an ExchangeApp, or this cast throws ClassCastException.
		DatabaseManager core = ((ExchangeApp)context.getApplicationContext()).getDatabase();
		this.participantCache=new ParticipantDao(core);
		this.accountStore=new AccountDao(core);
		
	}
	
	private View bindDayView(Context context, View convertView, DayItem item) {
		DayViewHolder viewHolder;
		// Holders are tagged per layout id, so a recycled row of another type yields null here and
		// is replaced; a month row offered for a day item is discarded and the day layout is
		// inflated.
		if (convertView == null || convertView.getTag(R.layout.calendar_allschedule_list_item_day) == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_allschedule_list_item_day,null);
			
			viewHolder = new DayViewHolder(this);
			
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.calendar_allschedule_list_item_day_date);
			viewHolder.dayView = (TextView) convertView.findViewById(R.id.calendar_allschedule_list_item_day_day);
			viewHolder.lunarView = (TextView) convertView.findViewById(R.id.calendar_allschedule_list_item_day_lunarday);
			
			convertView.setTag(R.layout.calendar_allschedule_list_item_day, viewHolder);
		} else {
			viewHolder = (DayViewHolder) convertView
					.getTag(R.layout.calendar_allschedule_list_item_day);
		}
		
		// item.date must be set; the day of month is read in the default time zone.
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(item.date);
		int date=calendar.get(Calendar.DATE);
		// Single digits are zero-padded: day 5 shows "05日", day 12 shows "12日".
		viewHolder.dateView.setText(date>9?date+"日":"0"+date+"日");
		viewHolder.dayView.setText(item.title);
		viewHolder.lunarView.setText(item.time);
		// The colour is set in both branches because a recycled row keeps whatever colour it had
		// before.
		if(item.highlighted){
			viewHolder.dateView.setTextColor(Color.parseColor("#FFEC297B"));
		}else{
			viewHolder.dateView.setTextColor(Color.parseColor("#FF000000"));
		}
		
		return convertView;
	}
	private View bindMonthView(Context context, View convertView, MonthItem item) {
		MonthViewHolder viewHolder;
		if (convertView == null || convertView.getTag(R.layout.calendar_allschedule_list_item_month) == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_allschedule_list_item_month,null);
			
			viewHolder = new MonthViewHolder(this);
			
			viewHolder.monthView = (TextView) convertView.findViewById(R.id.calendar_allschedule_list_item_month_month);
			
			convertView.setTag(R.layout.calendar_allschedule_list_item_month, viewHolder);
		} else {
			viewHolder = (MonthViewHolder) convertView
					.getTag(R.layout.calendar_allschedule_list_item_month);
		}
		
		viewHolder.monthView.setText(item.monthText);
		
		return convertView;
	}
	private View bindMoreView(Context context, View convertView, MoreItem item) {
		MoreViewHolder viewHolder;
		if (convertView == null || convertView.getTag(R.layout.calendar_allschedule_list_item_more) == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_allschedule_list_item_more,null);
			
			viewHolder = new MoreViewHolder(this);
			
			viewHolder.moreView = (TextView) convertView.findViewById(R.id.calendar_allschedule_list_item_more_more);
			
			convertView.setTag(R.layout.calendar_allschedule_list_item_more, viewHolder);
		} else {
			viewHolder = (MoreViewHolder) convertView
					.getTag(R.layout.calendar_allschedule_list_item_more);
		}
		
		viewHolder.moreView.setText(item.text);
		
		return convertView;
	}
	private View bindTaskView(Context context, View convertView, TaskItem item) {
		TaskViewHolder viewHolder;
		if (convertView == null || convertView.getTag(R.layout.calendar_allschedule_list_item_task) == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_allschedule_list_item_task,null);
			
			viewHolder = new TaskViewHolder(this);
			
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.calendar_allschedule_list_item_task_icon);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.calendar_allschedule_list_item_task_title);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.calendar_allschedule_list_item_task_time);
			
			convertView.setTag(R.layout.calendar_allschedule_list_item_task, viewHolder);
		} else {
			viewHolder = (TaskViewHolder) convertView
					.getTag(R.layout.calendar_allschedule_list_item_task);
		}
		
		// Both icon branches are needed for the same reason: recycled rows keep their previous
		// background.
		if(item.passed){
			viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendar_icon_passed));
		}else{
			viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendar_icon_unpassed));
		}
		viewHolder.titleView.setText(item.title);
		viewHolder.timeView.setText(item.time);
		
		// The schedule's getLocation() value is the key passed to both participant lookups.
		String messageId = item.task.getLocation();
        String phone = accountStore.getDefaultAccount().getPinyin();
        // Looks up the participant matching the schedule key and the default account's value.
        ParticipantEntity participant = participantCache.findByPhoneNumber(messageId,phone);
        // With no matching participant, the schedule's creator record is used instead.
        if (participant == null) {
            participant = participantCache.findCreator(messageId);
        }
        // Stays -1 when neither lookup finds a record, which gives the read background unless
        // UNREAD.code is itself -1.
        int readState = -1;
        if (participant != null) {
            readState = participant.getRead();
        }
        // The background is set on every bind, so a reused row never keeps another task's read
        // state.
        if(ReadState.UNREAD.code == readState){
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.calendar_bg_list_task_unread));
        }else{
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.calendar_bg_list_task_read));
        }
		
		return convertView;
	}
	
	public ListItem getItemAt(int position) {
		// Each element must be a ListItem subclass, or this cast throws ClassCastException.
		return (ListItem) items.get(position);
	}

	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = getItemAt(position);
		
		// Starts as the recycled view, so an item whose layout id matches none of the four cases
		// gets that view back unchanged, possibly null.
		View view = convertView;
		
		// Dispatch depends entirely on the layoutId each ListItem subclass set in its constructor.
		switch (item.getLayoutId()){
		case R.layout.calendar_allschedule_list_item_day:
			view=bindDayView(context, convertView, (DayItem)item);
			break;
		case R.layout.calendar_allschedule_list_item_month:
			view=bindMonthView(context, convertView, (MonthItem)item);
			break;
		case R.layout.calendar_allschedule_list_item_more:
			view=bindMoreView(context, convertView, (MoreItem)item);
			break;
		case R.layout.calendar_allschedule_list_item_task:
			view=bindTaskView(context, convertView, (TaskItem)item);
			break;
		}
		
		return view;
	}

}
