/*
 * Shows the details of one stored contact record. onCreate reads the int extra "aPK", loads the
 * matching ContactBase through AccountDao, reads the SyncUrl value from SystemDao and prepares a
 * progress dialog. It then fills the views and wires the title-bar back button and the update
 * button to listeners that are given this activity. fillAccountInfo and loadFaceImage read the
 * account field, so they work only after onCreate has loaded it.
 */
package com.welnelio.exchange2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.util.ThemeManager;

import javax.xml.parsers.SAXParserFactory;

public class AccountDetailActivity extends SimCheckActivity {
	
	ProgressDialog progressDialog;
	
	SAXParserFactory parserFactory;
	
	AccountInfo profile;
	
	AccountDao accountDao;
	ContactBase account;
	
	String syncUrl;
	
	int accountPk;

	/**
	 * Writes the fields into the layout as they are mapped: title into the name view, mobile into
	 * the position view, email into the exchange name view and address into the department view,
	 * with name and pinyin appended after their label strings.
	 */
	final void fillAccountInfo() {
		((TextView)this.findViewById(R.id.accountdetail_name)).setText(account.getTitle());
		((TextView)this.findViewById(R.id.accountdetail_position)).setText(account.getMobile());
		((TextView)this.findViewById(R.id.accountdetail_exchangename)).setText(account.getEmail());
		((TextView)this.findViewById(R.id.accountdetail_deptname)).setText(account.getAddress());
		((TextView)this.findViewById(R.id.accountdetail_exchangenumber)).setText(getString(R.string.account_exchangenumber) + account.getName());
		((TextView)this.findViewById(R.id.accountdetail_loginnumber)).setText(getString(R.string.account_loginnumber) + account.getPinyin());
		loadFaceImage();
	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private void bindUpdateButton(){
		Button btnUpdate = (Button)this.findViewById(R.id.accountdetail_updateinfo);
		btnUpdate.setOnClickListener(new AccountDetailClickListener(this));
	}

    /**
     * The face picture comes from Integer.parseInt on the phone value: 0 gives the man face, any
     * other number gives the woman face, and non-numeric text throws NumberFormatException.
     */
    private void loadFaceImage(){
    	ImageView iv = (ImageView) findViewById(R.id.accountdetail_face);
    	if(Integer.parseInt(account.getPhone())==0){
    		iv.setImageDrawable(ThemeManager.getInstance(this).getThemeDrawables().getFaceManPic());
    	}else{
    		iv.setImageDrawable(ThemeManager.getInstance(this).getThemeDrawables().getFaceWomanPic());
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.accountdetail);
		
		// getInt returns 0 when the "aPK" key is absent.
		accountPk=this.getIntent().getExtras().getInt("aPK");
		
		accountDao = new AccountDao(app.getDatabase());
		account = accountDao.findByPk(String.valueOf(accountPk));
		
		//init xml parser
		parserFactory = SAXParserFactory.newInstance();
		SystemDao serverConfig = new SystemDao(app.getDatabase());
		syncUrl = serverConfig.getValue(SystemKey.SyncUrl);
		progressDialog = new ProgressDialog(this);

		Titlebar titlebar = (Titlebar)this.findViewById(R.id.accountdetail_titlebar);
		titlebar.setBackOnClickListener(new AccountDetailFinishListener(this));

		// Runs after setContentView and after the account is loaded, because it looks up views and
		// reads account.
		fillAccountInfo();
		
		bindUpdateButton();
	}
	
	
	
}
