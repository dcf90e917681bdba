/*
 * Handles a tap on a contact row. It flips the row's checkbox, moves the selected counter by one,
 * and stores the new state in the item's isChk flag. It also unticks select-all on every tap,
 * whichever way the row went.
 */
package com.welnelio.other;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.welnelio.exchange2.R;

import java.util.Map;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final MultiChooseContacts activity;

    ContactItemClickListener(MultiChooseContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 获取选中框
        CheckBox chk = (CheckBox) view.findViewById(R.id.multi_choose_contacts_listview_item_chk);
        chk.toggle();
        // 刷新计数器
        activity.selectedCount = chk.isChecked() ? activity.selectedCount + 1 : activity.selectedCount - 1;
        activity.selectedCountView.setText(activity.getString(R.string.multi_choose_pim_contacts_choosed).replace(
                "#", String.valueOf(activity.selectedCount)));
        // 更新选中状态
        ((Map) activity.contactAdapter.getItems().get(position)).put("isChk", chk.isChecked());
        // 反选“全选”标记
        activity.selectAllBox.setChecked(false);
    }
}
