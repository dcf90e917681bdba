/*
 * Shows one meeting from someone else's schedule using only the launching intent's extras: the
 * "posting" content plus its start and end times as strings. Nothing loads from network or cache,
 * so the screen shows exactly what AssistantDayActivity passed. Back finishes the screen.
 */
package com.welnelio.assistant.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;

public class AssistantScheduleDetailActivity extends SimCheckActivity implements View.OnClickListener{
	
	private Titlebar titlebar;
	
	private TextView timeStartView;
	private TextView timeEndView;
	private TextView contentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.calendar_assistant_schedule_detail);
		Log.d("AssistantScheduleDetailActivity", "onCreate");
		titlebar = (Titlebar) this.findViewById(R.id.calendar_assistant_schedule_detail_titlebar);
		titlebar.setBackOnClickListener(this);
		
		contentView = (TextView) this.findViewById(R.id.calendar_assistant_schedule_detail_content);
		timeStartView = (TextView) this.findViewById(R.id.calendar_assistant_schedule_detail_time_start);
		timeEndView = (TextView) this.findViewById(R.id.calendar_assistant_schedule_detail_time_end);
		
		// All three values are read as strings from the launching intent, unchanged.
		Bundle data = this.getIntent().getExtras();
		String content = data.getString("posting");
		String timeStart = data.getString("posting.time.start");
		String timeEnd = data.getString("posting.time.end");
		
		// A missing extra gives null, which TextView shows as empty text.
		contentView.setText(content);
		timeStartView.setText(timeStart);
		timeEndView.setText(timeEnd);
	}

	@Override
	public void onClick(View v) {
		Log.d("AssistantScheduleDetailActivity", "onClick");
		switch (v.getId()) {
		case R.id.titlebar_back:
			this.finish();
			
			break;
		default:
			break;
		}
	}

}
