/*
 * Saves the text typed into EidtGroupNameActivity as the group's name, together with its pinyin
 * initials, then closes the screen.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.Toast;

import com.welnelio.pim.search.PinyinConverter;

class SaveGroupNameListener implements View.OnClickListener {

	SaveGroupNameListener(EidtGroupNameActivity editGroupNameActivity) {
		this.activity = editGroupNameActivity;
	}

	@Override
	public void onClick(View v) {
		String newName = activity.groupNameEdit.getText().toString();

		// An empty name only shows a toast and keeps the screen open; an unchanged name closes the
		// screen without writing to groupDao.
		if (!newName.equals("")) {
			if (!newName.equals(activity.groupInfo.getName())) {
				activity.groupInfo.setName(newName);
				activity.groupInfo.setPinyin(PinyinConverter.getInstance().toPinyinInitials(newName));

				activity.groupDao.updateGroup(activity.groupInfo);
			}

			activity.finish();
		} else {
			Toast.makeText(activity, "请输入群组名", Toast.LENGTH_SHORT).show();
		}
	}

	final EidtGroupNameActivity activity;
}
