/*
 * Shows a search help dialog when the search field gains focus and the FlicherJianpin setting
 * allows it. The stored value must be "1" and windowHelper.isFeatureEnabled must agree; the
 * outcome is kept in flickerShown, then the first matching contact is looked up and used to build
 * the dialog text.
 */
package com.welnelio.exchange2;

import android.util.Log;
import android.view.View;

import com.welnelio.exchange2.dao.SystemKey;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final ExchangeListActivity activity;

    SearchFocusChangeListener(ExchangeListActivity exchangeListActivity) {
        this.activity = exchangeListActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean z) {
        Log.d("onFocusChange", "focus search text view");
        if (z) {
            String value = this.activity.settingsDao.getValue(SystemKey.FlicherJianpin);
            // Comparing from the literal side means a missing setting (null) simply sets
            // flickerShown to false.
            if ("1".equals(value)) {
                this.activity.flickerShown = this.activity.windowHelper.isFeatureEnabled(this.activity.app, SystemKey.FlicherJianpin, value);
            } else {
                this.activity.flickerShown = false;
            }
            if (this.activity.flickerShown) {
                Log.d("onFocusChange", "show dailog");
                // contacts is stored on the activity before buildSearchMessage reads it, using the
                // search bar's current condition id and state level.
                this.activity.contacts = this.activity.contactCountDao.findFirstContact(this.activity.searchBar.getConditionId(), this.activity.searchBar.getStateLevel());
                String tipText = this.activity.windowHelper.buildSearchMessage(this.activity, this.activity.contactCountDao, this.activity.searchBar, this.activity.contacts);
                this.activity.windowHelper.showHelpDialog(this.activity, tipText, SystemKey.FlicherJianpin, this.activity.settingsDao, this.activity.progressView);
            }
        }
    }
}
