/*
 * Refilters the remove-from-group list on each text change, matching the typed text against
 * contact name and pinyin.
 */
package com.welnelio.pim;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.util.ContactUtils;
import com.welnelio.pim.dao.GroupContactsMapColumn;

import java.util.List;
import java.util.Map;

/**
 * 根据关键字过滤数据
 * 
 */
class DeleteSearchWatcher implements TextWatcher {

    final DeleteContactsActivity activity;
    DeleteSearchWatcher(DeleteContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Before filtering, the full display list is passed through putFlagForAll with is_chk set
        // to false, and the filter works on what that call returns, so the shown rows start from
        // that flag value rather than from earlier checks.
        List<Map<String, Object>> list = ContactUtils.putFlagForAll(activity.adapter.getDisplayItems(),
                        "is_chk", false);
        activity.adapter.setItems(ContactUtils.filterAndHighlight(list, s.toString(), new String[] {
                GroupContactsMapColumn.gcmContactsName.toString(),
                GroupContactsMapColumn.gcmPinyin.toString() }));
        activity.adapter.notifyDataSetChanged();
    }

}
