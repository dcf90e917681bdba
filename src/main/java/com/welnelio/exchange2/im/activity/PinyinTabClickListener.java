/*
 * Switches the contact chooser to tab type 2. The exchange button gets the pressed background, the
 * recent and pim buttons go transparent, and the search hint changes. The adapter's keyword and
 * tag are emptied before the contacts are reloaded.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

import com.welnelio.exchange2.R;

/**
 * The company directory tab (tab type 2): starts again at the exchange level.
 */
class PinyinTabClickListener implements View.OnClickListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    PinyinTabClickListener(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.tabType = 2;
        this.activity.recentTabButton.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        this.activity.exchangeTabButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatandsms_tab_bg_press));
        this.activity.pimTabButton.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        this.activity.searchEditText.setHint(activity.getString(R.string.search_hint_pinyin_name_tips));
        // Emptied before reloadContacts so the reload does not start from the previous tab's
        // keyword and tag.
        this.activity.contactAdapter.keyword = "";
        this.activity.contactAdapter.tag = "";
        this.activity.reloadContacts();
    }
}
