/*
 * Opens the account creation screen, AccountNew3Activity, whenever the attached view in
 * AccountListActivity is clicked, using that activity as the intent's context.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;

class AddAccountClickListener implements View.OnClickListener {
    final AccountListActivity activity;

    AddAccountClickListener(AccountListActivity accountListActivity) {
        this.activity = accountListActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, AccountNew3Activity.class));
    }
}
