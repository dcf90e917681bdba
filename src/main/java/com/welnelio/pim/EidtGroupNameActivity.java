/*
 * Edits a group's name. onCreate loads the group whose id arrives in the intent extra named by
 * GroupColumn.gId, puts its current name into the edit field, and hands saving to
 * SaveGroupNameListener. The cancel button and the title bar's back button are wired to separate
 * close and cancel listeners, each given this activity.
 */
package com.welnelio.pim;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.pim.dao.GroupColumn;
import com.welnelio.pim.dao.GroupDao;
import com.welnelio.pim.model.GroupInfo;

public class EidtGroupNameActivity extends SimCheckActivity {

	EditText groupNameEdit;
	GroupDao groupDao;
	GroupInfo groupInfo;
	private Button saveButton;
	private Button cancelButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pim_edit_group_name);
		// Action Bar 
		Titlebar titlebar = (Titlebar) findViewById(R.id.pim_edit_group_name_titlebar);
		this.groupDao = new GroupDao(app.getDatabase());
		// When no group matches the id, groupInfo is null and the getName call below throws.
		this.groupInfo = groupDao.getGroup(getIntent().getStringExtra(GroupColumn.gId.toString()));
		
		groupNameEdit = (EditText) findViewById(R.id.edit_group_name_text);
		groupNameEdit.setText(groupInfo.getName());
		
		saveButton = (Button) findViewById(R.id.edit_group_name_save);
		saveButton.setOnClickListener(new SaveGroupNameListener(this));
		cancelButton = (Button) findViewById(R.id.edit_group_name_cancel);
		cancelButton.setOnClickListener(new CloseActivityListener(this));
		
		// Bind back button
		titlebar.setBackOnClickListener(new CancelActivityListener(this));
	}

}
