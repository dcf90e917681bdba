/*
 * Applies the select-all checkbox to the whole current item list. The counter becomes the item
 * count or zero, and each item's isChk flag follows the box. The list is then redrawn so every row
 * shows its new flag.
 */
package com.welnelio.other;

import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.util.ContactUtils;

class CheckAllClickListener implements View.OnClickListener {
    final MultiChooseContacts activity;

    CheckAllClickListener(MultiChooseContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 更新计数器
        activity.selectedCount = activity.selectAllBox.isChecked() ? activity.contactAdapter.getItems().size() : 0;
        // Every # in the resource text is replaced by the count, so 12 items selected puts 12 in
        // its place.
        activity.selectedCountView.setText(activity.getString(R.string.multi_choose_pim_contacts_choosed).replace(
                "#", String.valueOf(activity.selectedCount)));
        // 更新选中状态
        ContactUtils.putFlagForAll(activity.contactAdapter.getItems(), "isChk", activity.selectAllBox.isChecked());
        // 刷新列表
        activity.contactAdapter.notifyDataSetChanged();
    }
}
