/*
 * Switches the multi-choose screen to its third tab: sets tabType to 3, clears the other two tab
 * backgrounds, highlights this one, resets the search hint and reloads the contacts.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

import com.welnelio.exchange2.R;

class PimTabClickListener implements View.OnClickListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    PimTabClickListener(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tabType = 3;
        this.activity.recentTabButton.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        this.activity.exchangeTabButton.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        this.activity.pimTabButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatandsms_tab_bg_press));
        this.activity.searchEditText.setHint(activity.getString(R.string.search_hint_default_tips));
        this.activity.reloadContacts();
    }
}
