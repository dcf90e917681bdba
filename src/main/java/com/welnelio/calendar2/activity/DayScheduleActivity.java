/*
 * Shows the schedules of one day. The day is taken from the "day" extra in yyyy-MM-dd form, or is
 * today when that extra is missing or empty. loadDaySchedules refills the list the ScheduleAdapter
 * was built on, and runs on create, on every resume and when the add or detail screen returns. The
 * add button opens AgendaActivity with the day as the start time, and tapping a row opens
 * ScheduleDetailActivity.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.base.ExchangeApp;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.list.ScheduleAdapter;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayScheduleActivity extends SimCheckActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private Titlebar titlebar;
    private ListView scheduleListView;
    private Button addButton;

    private PostingDao scheduleRepository;

    private Date selectedDate;

    private ArrayList schedules = new ArrayList();
    private ScheduleAdapter scheduleAdapter;

    /**
     * The list instance stays the one handed to ScheduleAdapter, so refilling it in place and
     * notifying is all the adapter needs; a null or empty result leaves the list empty.
     */
    private void loadDaySchedules(Date date) {
        List scheduleEntities = scheduleRepository.getPostingsOnDate(date,
                true);
        if (scheduleEntities != null && scheduleEntities.size() > 0) {
            schedules.clear();
            schedules.addAll(scheduleEntities);
        } else {
            schedules.clear();
        }
        scheduleAdapter.notifyDataSetChanged();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 0 (add) and 1 (detail) reload whatever the result code; onResume then
        // reloads again right after.
        switch (requestCode) {
        case 0:
        case 1:
            loadDaySchedules(selectedDate);
            break;
        default:
            break;
        }
    }

    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
        case R.id.calendar_dayschedule_btn_add:
            i = new Intent(DayScheduleActivity.this, AgendaActivity.class);
            // The start time is the selected day formatted with its weekday, the same text the
            // title bar shows.
            i.putExtra("mStartTime",
                    DateUtils2.formatWithWeekday(selectedDate));
            startActivityForResult(i, 0);
            break;
        case R.id.titlebar_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_dayschedule);

        selectedDate = new Date();
        titlebar = (Titlebar) findViewById(R.id.calendar_dayschedule_titlebar);
        titlebar.setBackOnClickListener(this);
        addButton = (Button) findViewById(R.id.calendar_dayschedule_btn_add);
        addButton.setOnClickListener(this);
        scheduleAdapter = new ScheduleAdapter(DayScheduleActivity.this,
                schedules);
        scheduleListView = (ListView) findViewById(R.id.calendar_dayschedule_list_view);
        scheduleListView.setAdapter(scheduleAdapter);
        scheduleListView.setOnItemClickListener(this);

        registerForContextMenu(scheduleListView);

        scheduleRepository = new PostingDao(ExchangeApp.getInstance().getDatabase());
        String dayString = getIntent().getStringExtra("day");
        if (!TextUtils.isEmpty(dayString)) {
            // The default set above is replaced only when the extra is non-empty.
            selectedDate = DateUtils2.parseDate(dayString,
                    "yyyy-MM-dd");
        }
        titlebar.setText(DateUtils2.formatWithWeekday(selectedDate));
        // onResume follows onCreate and loads the same day a second time.
        loadDaySchedules(selectedDate);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The value from getLocation is passed on as postingId; request code 1 makes
        // onActivityResult reload on return.
        String scheduleId = (((ScheduleEntity) schedules.get(position)))
                .getLocation();
        Intent i = new Intent(DayScheduleActivity.this,
                ScheduleDetailActivity.class);
        i.putExtra("postingId", scheduleId);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDaySchedules(selectedDate);
    }

}
