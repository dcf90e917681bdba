/*
 * Filters the contacts list as the user types. Each change stores the text on the activity,
 * replaces the adapter's items with the display items that match on name or pinyin, and refreshes
 * the list.
 */
package com.welnelio.exchange2;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.util.ContactUtils;
import com.welnelio.exchange2.dao.ContactColumn;

class SearchTextWatcher implements TextWatcher {
    final ContactsListActivity activity;

    SearchTextWatcher(ContactsListActivity contactsListActivity) {
        this.activity = contactsListActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        activity.pendingText = s.toString();
        // Filtering always starts from getDisplayItems rather than the current items, so deleting
        // characters widens the result again.
        activity.adapter.setItems(ContactUtils.filterAndHighlight(
                activity.adapter.getDisplayItems(), activity.pendingText, new String[]{
                        ContactColumn.cName.toString(),
                        ContactColumn.cPinyin.toString()}));
        activity.adapter.notifyDataSetChanged();
    }
}
