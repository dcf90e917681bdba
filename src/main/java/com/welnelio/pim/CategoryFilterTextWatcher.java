package com.welnelio.pim;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.pim.dao.GroupColumn;
import com.welnelio.util.ContactUtils;

import java.util.List;

/**
 * Filters the full item list on each keystroke, never the last filtered one, so deleting
 * characters widens the list again. It matches on group name or group pinyin.
 */
class CategoryFilterTextWatcher implements TextWatcher {
    final CategoryActivity activity;
    
    CategoryFilterTextWatcher(CategoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        List filteredList = ContactUtils.filterAndHighlight(
                activity.adapter.getDisplayItems(), s.toString(), new String[] {
                        GroupColumn.gGroupName.toString(),GroupColumn.gGroupPinyin.toString() });
        activity.adapter.setItems(filteredList);
        activity.adapter.notifyDataSetChanged();
    }

}
