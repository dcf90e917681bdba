/*
 * Screen that offers two ways in: the SMS button goes to SendSmsClickListener, and the manual
 * button goes to GoToAccountNew2Listener. onCreate also creates a SystemDao, wires the title-bar
 * back button and builds an AccountNew3Handler bound to this activity.
 */
package com.welnelio.exchange2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.SystemDao;

public class AccountNew3Activity extends SimCheckActivity {
	SystemDao serverConfig;

	private void bindButtons() {
		Button btnSMS = (Button) findViewById(R.id.accountnew3_login);
		btnSMS.setOnClickListener(new SendSmsClickListener(this));
		Button btnManual = (Button) findViewById(R.id.accountnew3_manual);
		btnManual.setOnClickListener(new GoToAccountNew2Listener(this));
	}

	private final int loginWhat = 20000;
	private final int loginFailWhat = 20001;
	private final int manualWhat = 20002;
	private final int timeoutWhat = 20003;

	/**
	 * Null until onCreate assigns it, after the buttons are bound.
	 */
	Handler handler = null;


	/**
	 * The HandlerLeak suppression covers the handler created at the end of this method.
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.accountnew3);

		serverConfig = new SystemDao(app.getDatabase());

		Titlebar titlebar = (Titlebar) findViewById(R.id.accountnew3_titlebar);
		titlebar.setBackOnClickListener(new AccountNew3FinishListener(this));

		bindButtons();

		handler = new AccountNew3Handler(this);
	}
	
	
}
