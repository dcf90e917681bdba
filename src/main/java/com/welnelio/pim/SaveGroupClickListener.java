/*
 * Validates and saves a new group from the add-group screen: it rejects an empty name and a name
 * already in use, otherwise inserts the group with the pinyin initials of its name and closes the
 * screen.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.Toast;

import com.welnelio.pim.dao.GroupDao;
import com.welnelio.pim.model.GroupInfo;
import com.welnelio.pim.search.PinyinConverter;

class SaveGroupClickListener implements View.OnClickListener {
    final AddGroupActivity activity;
    SaveGroupClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String gName = activity.groupNameEdit.getText().toString();
        if (!gName.equals("")) {
            GroupDao g = new GroupDao(activity.app.getDatabase());
            GroupInfo groupInfo = new GroupInfo();
            PinyinConverter converter = PinyinConverter
                    .getInstance();
            groupInfo.setName(gName);
            groupInfo.setPinyin(converter.toPinyinInitials(gName));
            // The duplicate check runs before insertGroup; a positive insert result counts as
            // success and finishes the activity, and anything else shows a failure toast and keeps
            // the screen open.
            if (g.hasGroupNamed(gName)) {
                Toast.makeText(activity, "群组名已存在", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (g.insertGroup(groupInfo) > 0) {
                    activity.finish();
                } else {
                    Toast.makeText(activity, "保存群组名失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else {
            Toast.makeText(activity, "请输入群组名称", Toast.LENGTH_SHORT).show();
        }
    }
}
