/*
 * Click handler that closes the account list screen by finishing the activity passed to its
 * constructor, whatever view was clicked.
 */
package com.welnelio.exchange2;

import android.view.View;

class AccountListCloseListener
    implements android.view.View.OnClickListener
{

    AccountListCloseListener(AccountListActivity accountlistactivity)
    {
        activity = accountlistactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }

    final AccountListActivity activity;
}
