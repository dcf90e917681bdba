/*
 * Live filter for the department list. On each text change it filters the adapter's display items
 * by dName and dPinyin through ContactUtils.filterAndHighlight. It then sets the result as the
 * adapter's items and redraws the list.
 */
package com.welnelio.exchange2;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.util.ContactUtils;

class SearchTextWatcher2 implements TextWatcher {
    final DeptListActivity activity;

    SearchTextWatcher2(DeptListActivity deptlistactivity) {
        activity = deptlistactivity;
    }

    public void afterTextChanged(Editable editable) {}

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // The filter always starts from the display items, not from the previous result, so each
        // keystroke filters the loaded list afresh.
        activity.adapter.setItems(ContactUtils.filterAndHighlight(activity.adapter.getDisplayItems(), charsequence.toString(),
                new String[] {DeptColumn.dName.toString(), DeptColumn.dPinyin.toString()
        }));
        activity.adapter.notifyDataSetChanged();
    }
}
