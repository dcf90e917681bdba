/*
 * Click listener that opens AccountNew2Activity and finishes AccountNew3Activity, so back
 * navigation does not return to it.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;

class GoToAccountNew2Listener implements View.OnClickListener {
    final AccountNew3Activity activity;

    GoToAccountNew2Listener(AccountNew3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AccountNew2Activity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
