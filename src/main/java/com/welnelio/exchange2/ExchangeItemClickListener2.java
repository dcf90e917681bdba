/*
 * Opens DeptListActivity for the tapped exchange row, passing its eId and eName as string extras
 * and asking for no transition animation.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.dao.ExchangeColumn;

import java.util.Map;

class ExchangeItemClickListener2 implements AdapterView.OnItemClickListener {
    final ExchangeListActivity activity;

    ExchangeItemClickListener2(ExchangeListActivity exchangeListActivity) {
        this.activity = exchangeListActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent = new Intent(this.activity, DeptListActivity.class);
        // Both extras come from the map at the clicked position; toString throws
        // NullPointerException if either key is missing.
        intent.putExtra(ExchangeColumn.eId.toString(), ((Map) this.activity.adapter.getItems().get(i)).get(ExchangeColumn.eId.toString()).toString());
        intent.putExtra(ExchangeColumn.eName.toString(), ((Map) this.activity.adapter.getItems().get(i)).get(ExchangeColumn.eName.toString()).toString());
        // setFlags replaces any flags set earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);
    }
}
