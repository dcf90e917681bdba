package com.welnelio.other;

import android.os.Bundle;
import android.widget.TextView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.util.DeviceInfo;

import java.util.Calendar;

public class AboutActivity extends SimCheckActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		Titlebar titlebar = (Titlebar)findViewById(R.id.about_titlebar);
		titlebar.setBackOnClickListener(new FinishClickListener(this));
		
		DeviceInfo deviceInfo = new DeviceInfo(this);
		
		TextView txtVersion = (TextView)findViewById(R.id.about_version);
		// The version name comes from DeviceInfo and is separated from the label by two spaces.
		txtVersion.setText(getString(R.string.about_version) + "  " + deviceInfo.getVersionName());
		
		TextView txtCopyright = (TextView)findViewById(R.id.about_copyright);
		Calendar rightNow = Calendar.getInstance();
		// The year is appended with no separator, so any spacing has to come from the string
		// resource.
		txtCopyright.setText(getString(R.string.about_copyright) + rightNow.get(Calendar.YEAR));
	}
}
