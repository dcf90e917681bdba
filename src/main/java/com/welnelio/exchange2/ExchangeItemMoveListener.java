package com.welnelio.exchange2;

import com.welnelio.control.OnDragListener;

import java.util.Map;

class ExchangeItemMoveListener implements OnDragListener {
    final ExchangeListActivity activity;

    ExchangeItemMoveListener(ExchangeListActivity exchangeListActivity) {
        this.activity = exchangeListActivity;
    }

    /**
     * Index i2 applies to the list after removal. pendingRefresh flags that the order has changed.
     */
    @Override // com.welnelio.control.OnDragListener
    public void onDrag(int i, int i2) {
        Map map = (Map) this.activity.adapter.getItems().get(i);
        this.activity.adapter.getItems().remove(map);
        this.activity.adapter.getItems().add(i2, map);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.pendingRefresh = true;
    }
}
