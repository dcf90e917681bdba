/*
 * Shows one person's meetings and itineraries for a single day. The day (epoch millis) and the
 * person ("who") come from the launching intent. The title is set to the date, and the day is
 * passed to DayLoadTask as yyyy-MM-dd together with "who". Row clicks go through
 * TableRowClickListener, which looks up the row's entry in items and calls openItem. openItem
 * picks a detail screen from the entry's type and from whether the schedule belongs to the default
 * account.
 */
package com.welnelio.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.activity.ScheduleDetailActivity;
import com.welnelio.calendar2.model.ItineraryInfo;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.view.TableView;
import com.welnelio.calendar2.view.TextRowItem;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssistantDayActivity extends SimCheckActivity implements View.OnClickListener{

	private Titlebar titlebar;
	
	View scrollView;
	View emptyView;
	TableView tableView;
	/**
	 * Raw list indexed directly by table row position in TableRowClickListener, so its order has
	 * to follow the rows shown in tableView.
	 */
	List items;
	
	private long day;
	private String who;
	private boolean isOwnSchedule;
	private AccountDao accountDb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.calendar_assistant_day);
		Log.d("AssistantDayActivity", "onCreate");
		titlebar = (Titlebar) this.findViewById(R.id.calendar_assistant_day_titlebar);
		titlebar.setBackOnClickListener(this);
		
		scrollView = findViewById(R.id.scroll_view);
		emptyView = findViewById(R.id.empty_view);
		tableView = (TableView) findViewById(R.id.table_view);
		// The listener only keeps a reference to this activity and reads items when a row is
		// clicked, so it can be attached before items is created.
		tableView.setClickListener(new TableRowClickListener(this));
		
		items = new ArrayList();
		// Created before initData because initData uses it to find the default account.
		accountDb = new AccountDao(app.getDatabase());
		
		initData();
	}

	public void initData() {
		Log.d("AssistantDayActivity", "init");
		Intent intent = this.getIntent();
		
		if (intent != null) {
			// -1 marks a missing "day" extra; unless both the day and a non-empty "who" are
			// present, nothing loads and the title keeps its layout text.
			this.day = intent.getLongExtra("day", -1);
			this.who = intent.getStringExtra("who");
			
			if (this.day != -1 && !TextUtils.isEmpty(who)) {
				Date date = new Date(this.day);	
				
				titlebar.setText(DateUtils2.formatDate(date,"yyyy年M月d日"));
				
				// isOwnSchedule becomes true only on an exact match between the default account's
				// pinyin and "who"; openItem uses it to choose which meeting screen opens.
				if (accountDb.getDefaultAccount().getPinyin().equals(who)) {
					isOwnSchedule = true;
				}
				
				// The first task argument is the date without time, e.g. 2024-03-05, and the
				// second is the person key.
				new DayLoadTask(this, this).execute(DateUtils2.formatDate(date, "yyyy-MM-dd"),who);
			}
		}

	}

	@Override
	public void onClick(View v) {
		Log.d("AssistantDayActivity", "onClick");
		switch (v.getId()) {
		case R.id.titlebar_back:
			this.finish();
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		items = null;
	}
	
	// type 1: itinerary, type 2: meeting
	final void openItem(ItineraryInfo item) {
		switch (item.type) {
		case 1:
			Intent intent_itinerary = new Intent(this, AssistantItineraryDetailActivity.class);
			intent_itinerary.putExtra("serverGuid", item.servGuid);
			this.startActivity(intent_itinerary);
			
			break;
		case 2:
			// Own meetings open ScheduleDetailActivity by platform id and owner; anyone else's
			// meeting passes its content and start/end times directly, so that screen loads
			// nothing.
			if (isOwnSchedule) {
				Intent intent = new Intent(this, ScheduleDetailActivity.class);
				intent.putExtra("postingId", item.platformId);
				intent.putExtra("posting.owner", who);
				this.startActivity(intent);
			} else {
				Intent intent_meeting = new Intent(this, AssistantScheduleDetailActivity.class);
				intent_meeting.putExtra("posting", item.content);
				intent_meeting.putExtra("posting.time.start", item.startTime);
				intent_meeting.putExtra("posting.time.end", item.endTime);
				this.startActivity(intent_meeting);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null for any type other than 1 or 2, so callers get no row for an unknown type; both
	 * known types differ only in their icon.
	 */
	final TextRowItem createItem(int type, String time, String text) {
		TextRowItem item = null;
		
		switch (type) {
		
		case 1:
			item = new TextRowItem(R.drawable.ic_assistant_schedule_large, time, text, true);
			
			break;
			
		case 2:
			item = new TextRowItem(R.drawable.ic_assistant_meeting_large, time, text, true);
			
			break;
			
		default:
			break;
		}
		
		return item;
	}
}
