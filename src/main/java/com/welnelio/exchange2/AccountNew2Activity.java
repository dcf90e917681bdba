/*
 * Screen for entering a verification code. initViews links the "get code" text and the login
 * button to request and submit listeners. onCodeReceived puts a received code into the input field
 * and shows a short toast.
 */
package com.welnelio.exchange2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.util.HttpClient;

public class AccountNew2Activity extends SimCheckActivity {

	ProgressDialog progressDialog;
	SystemDao serverConfig;
	EditText validCodeEdit;

	/**
	 * Both listeners share the single HttpClient created here.
	 */
	private void initViews() {
		validCodeEdit = (EditText) findViewById(R.id.accountnew2_validcode);
		HttpClient codeFetcher = new HttpClient(this);
		((TextView) findViewById(R.id.accountnew2_getvalidcode_text)).setOnClickListener(new RequestValidCodeListener(this,codeFetcher));
		((Button) findViewById(R.id.accountnew2_login)).setOnClickListener(new SubmitValidCodeListener(this,codeFetcher));
	}

	/**
	 * Depends on initViews having set validCodeEdit; before that, the call throws
	 * NullPointerException.
	 */
	public void onCodeReceived(String validcode) {
		validCodeEdit.setText(validcode);// 将验证码显示在输入框上
		Toast.makeText(this, "验证码已获取。", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountnew2);
		// for titlebar's buttons behavior definition
		Titlebar titlebar = (Titlebar) findViewById(R.id.accountnew2_titlebar);
		titlebar.setBackOnClickListener(new CloseClickListener4(this));
		// Assigned before initViews, so the listeners created there can already see it through the
		// activity.
		serverConfig = new SystemDao(app.getDatabase());
		initViews();
	}
}
