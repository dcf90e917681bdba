/*
 * Drives the multi-choose screen's search box: after each change the right-hand icon shows search
 * when the box is empty and clear otherwise, and on each change a new ContactAddTask is started
 * with the text lowercased in the default locale.
 */
package com.welnelio.exchange2.im.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.Locale;

class ContactSearchTextWatcher implements TextWatcher {
    final ChatAndSmsMultiChooseContactsActivity activity;

    ContactSearchTextWatcher(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (TextUtils.isEmpty(s))
                this.activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.activity.searchIcon, null);
            else
                this.activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.activity.clearIcon, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        try {
            // One task is started per change, so typing a word starts one task per keystroke.
            new ContactAddTask(this.activity).execute(s.toString().toLowerCase(Locale.getDefault()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
