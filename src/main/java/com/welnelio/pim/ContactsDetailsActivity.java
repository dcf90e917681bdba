/*
 * Shows the phone numbers of one device contact, chosen by the _id and display_name intent extras.
 * ContactQueryHelper reads the numbers through the content resolver and they feed the adapter.
 * Clicks and long clicks go to listener objects given this activity, and createActionDialog builds
 * a two-choice dialog, titled with the contact's name, for a given list index.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.pim.dao.ContactQueryHelper;

public class ContactsDetailsActivity extends SimCheckActivity {
    private ListView listView;
    private ContactQueryHelper detailDao;
    ConfigDao dao;
    /**
     * Set in onCreate and reused as the action dialog's title.
     */
    private String displayName;  //显示名称
    
    /**
	 * 列表项单击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new PhoneItemClickListener(this);
    
	/**
	 * 列表项长按事件
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new PhoneItemLongClickListener(this);
    
    PhoneDetailsAdapter adapter; 
    
    /**
     * 创建联系人操作对话框
     * @param index 列表项索引
     * @return 对话框
     */
	public Dialog createActionDialog(final int index){
		// Relies on displayName set in onCreate, so it must not be called before onCreate runs.
		String dialogTitle = this.displayName;
		//操作选项标题
		final String[] actionItems = {"向联系人发送消息 ", 
						              "向联系人分享下载地址"
									  };
		// The list index is given to the options listener, so the chosen action applies to the
		// number at that position.
		return new AlertDialog.Builder(this).setTitle(dialogTitle).setItems(actionItems, new PhoneOptionsDialogListener(this, index)).create();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pim_contacts_details);
        
        Intent intent = getIntent();
        String contactId = intent.getStringExtra("_id");
        this.displayName = intent.getStringExtra("display_name");
        Titlebar titlebar = (Titlebar)findViewById(R.id.pim_contacts_details_titlebar);
        titlebar.setText(this.displayName);
        dao = new ConfigDao(this.app.getDatabase());
        this.detailDao = new ContactQueryHelper(getContentResolver());
        listView = (ListView)findViewById(R.id.contacts_details_listview);
        // The numbers are queried once in onCreate; there is no onResume reload, so the list is
        // not refreshed while this screen stays open.
        adapter = new PhoneDetailsAdapter(this, this, this.detailDao.queryPhoneNumbers(contactId), R.layout.pim_contacts_details_listview_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        
        titlebar.setBackOnClickListener(new DetailsCloseListener(this));
    }
}
