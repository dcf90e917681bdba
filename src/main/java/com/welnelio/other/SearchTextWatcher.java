/*
 * Refilters the contact list on each text change. It resets select-all and the counter, then
 * clears isChk on every item of the adapter's display list. The adapter's items then become the
 * result of filterAndHighlight over display_name and simplePinyin with the typed text.
 */
package com.welnelio.other;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.exchange2.R;
import com.welnelio.util.ContactUtils;

import java.util.List;

class SearchTextWatcher implements TextWatcher {
    final MultiChooseContacts activity;

    SearchTextWatcher(MultiChooseContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 反选“全选”标记
        activity.selectAllBox.setChecked(false);
        // 更新计数器
        activity.selectedCount = 0;
        activity.selectedCountView.setText(activity.getString(R.string.multi_choose_pim_contacts_choosed).replace(
                "#", String.valueOf(activity.selectedCount)));
        // 刷新列表
        List initItems = ContactUtils.putFlagForAll(activity.contactAdapter.getDisplayItems(),
                "isChk", false);
        activity.contactAdapter.setItems(ContactUtils.filterAndHighlight(initItems, s.toString(),
                new String[] { "display_name", "simplePinyin" }));
        activity.contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
