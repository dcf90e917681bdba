/*
 * Refilters the exchange list on every change of the search text, passing the display items, the
 * whole current text and the eName and ePinyin keys to ContactUtils.filterAndHighlight, then
 * refreshes the list.
 */
package com.welnelio.exchange2;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.util.ContactUtils;
import com.welnelio.exchange2.dao.ExchangeColumn;

class SearchTextWatcher3 implements TextWatcher {
    final ExchangeListActivity activity;

    SearchTextWatcher3(ExchangeListActivity exchangeListActivity) {
        this.activity = exchangeListActivity;
    }

    /**
     * Only onTextChanged does any work; the before and after callbacks are left empty.
     */
    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.activity.adapter.setItems(ContactUtils.filterAndHighlight(this.activity.adapter.getDisplayItems(), charSequence.toString(), new String[]{ExchangeColumn.eName.toString(), ExchangeColumn.ePinyin.toString()}));
        this.activity.adapter.notifyDataSetChanged();
    }
}
