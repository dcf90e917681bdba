/*
 * Hosts one child activity inside its own content layout through a LocalActivityManager. When
 * exactly one exchange is stored, it opens DeptListActivity for that exchange directly, passing
 * hiddenExchange; otherwise it shows ExchangeListActivity. Pause and resume are forwarded to the
 * child.
 */
package com.welnelio.exchange2;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.welnelio.base.DoubleBackExitActivity;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.model.ContactDetail;

public class ExchangeActivity extends DoubleBackExitActivity {
    private LocalActivityManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange);

        LinearLayout layout = (LinearLayout) findViewById(R.id.exchange_content_layout);

        Class childClass = ExchangeListActivity.class;
        ExchangeDao eDao = new ExchangeDao(app.getDatabase());
        ContactDetail exchange = null;
        // Only a count of exactly 1 skips the list; 0 or more than 1 shows ExchangeListActivity.
        if (eDao.getExchangeCount() == 1) {
            childClass = DeptListActivity.class;
            exchange = eDao.getLastExchange();
        }
        Intent intent = new Intent(this, childClass);
        if (exchange != null) {
            // The eId extra carries the record's name field and the eName extra its phone field.
            intent.putExtra(ExchangeColumn.eId.toString(), exchange.getName());
            intent.putExtra(ExchangeColumn.eName.toString(), exchange.getPhone());
            intent.putExtra("hiddenExchange", true);
        }
        // The second argument puts the manager in single mode, so one child activity is kept at a
        // time.
        manager = new LocalActivityManager(this, true);
        // dispatchCreate must run before startActivity so the child gets the saved state.
        manager.dispatchCreate(savedInstanceState);
        Window window = manager.startActivity(childClass.getName(), intent);
        View view = window.getDecorView();

        layout.addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // false tells the child that it is pausing without finishing.
        manager.dispatchPause(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.dispatchResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item unhandled here.
        return false;
    }
}
