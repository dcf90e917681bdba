/*
 * Detail screen for one itinerary, opened from AssistantDayActivity with a "serverGuid" extra. It
 * finds the start time, end time and content views, then starts ItineraryDetailLoadTask with the
 * guid. Back finishes the screen.
 */
package com.welnelio.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;

public class AssistantItineraryDetailActivity extends SimCheckActivity implements View.OnClickListener{
	
	private Titlebar titlebar;
	
	/**
	 * Package-visible; no code in this class writes to these views after finding them.
	 */
	TextView timeStartView;
	TextView timeEndView;
	TextView contentView;
	
	private String serverGuid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.calendar_assistant_data_detail);
		Log.d("AssistantItineraryDetailActivity", "onCreate");
		titlebar = (Titlebar) this.findViewById(R.id.calendar_assistant_data_detail_titlebar);
		titlebar.setBackOnClickListener(this);
		
		timeStartView = (TextView) this.findViewById(R.id.time_start);
		timeEndView = (TextView) this.findViewById(R.id.time_end);
		contentView = (TextView) this.findViewById(R.id.content);
		
		loadData();
	}

	public void loadData() {
		Log.d("AssistantItineraryDetailActivity", "init");
		Intent intent = this.getIntent();	
		if (intent != null) {
			serverGuid = intent.getStringExtra("serverGuid");		
			// Without a guid no load starts, and the three views keep whatever the layout sets.
			if (!TextUtils.isEmpty(serverGuid)) {
				new ItineraryDetailLoadTask(this, this).execute(serverGuid);			
			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("AssistantItineraryDetailActivity", "onClick");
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
		
	}

}
