/*
 * Switches the multi-choose screen to the recent tab. The handler sets tabType to 1, highlights
 * the recent button, clears the other two buttons' backgrounds, puts back the default search hint
 * and reloads the contacts.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

import com.welnelio.exchange2.R;

/**
 * The "recent" tab (tab type 1): conversations of late.
 */
class AllContactsTabClickListener implements View.OnClickListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    AllContactsTabClickListener(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // tabType is set before reloadContacts runs.
        this.activity.tabType = 1;
        this.activity.recentTabButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatandsms_tab_bg_press));
        this.activity.exchangeTabButton.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        this.activity.pimTabButton.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        // The hint is reset to the default tips text on each switch to this tab.
        this.activity.searchEditText.setHint(activity.getString(R.string.search_hint_default_tips));
        this.activity.reloadContacts();
    }
}
