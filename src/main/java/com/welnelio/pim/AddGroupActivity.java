/*
 * Screen for creating a group by name. It inflates the group-add layout, titles the bar, and hands
 * the save, cancel and back actions to separate listener objects built with this activity. Those
 * listeners can read groupNameEdit because it is package-visible.
 */
package com.welnelio.pim;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;

/**
 * 添加/更新群组
 *
 */
public class AddGroupActivity extends SimCheckActivity {
	private Button saveButton;   //保存、更新按钮
	private Button cancelButton; //取消
	EditText groupNameEdit;      //群组名称输入框
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pim_contacts_group_add);
        
        // These lookups must come after setContentView, since findViewById searches only the
        // layout set just above; run earlier, every button would be null and the listener calls
        // below would throw.
        saveButton = (Button)findViewById(R.id.contacts_group_add_save);
        cancelButton = (Button)findViewById(R.id.contacts_group_add_cancel);
        groupNameEdit = (EditText)findViewById(R.id.contacts_group_add_group_name);
        
        Titlebar titlebar = (Titlebar)findViewById(R.id.pim_contacts_group_add_titlebar);
        titlebar.setText("新增群组");
        titlebar.setBackOnClickListener(new BackClickListener(this));
        
        //保存
        saveButton.setOnClickListener(new SaveGroupClickListener(this));
        //取消
        cancelButton.setOnClickListener(new AddGroupCancelListener(this));
	}

}
