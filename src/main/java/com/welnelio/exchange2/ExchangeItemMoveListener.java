package com.welnelio.exchange2;

import com.welnelio.control.OnDragListener;

import java.util.Map;

class ExchangeItemMoveListener implements OnDragListener {
    final ExchangeListActivity activity;

    ExchangeItemMoveListener(ExchangeListActivity exchangeListActivity) {
        this.activity = exchangeListActivity;
    }

    /**
     * The target index applies to the list after removal. pendingRefresh flags that the order has changed.
     */
    @Override // com.welnelio.control.OnDragListener
    public void onDrag(int from, int to) {
        Map map = (Map) this.activity.adapter.getItems().get(from);
        this.activity.adapter.getItems().remove(map);
        this.activity.adapter.getItems().add(to, map);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.pendingRefresh = true;
    }
}
