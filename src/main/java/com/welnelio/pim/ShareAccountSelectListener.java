/*
 * Keeps ShareContactsDialog's exchangeId in step with the account spinner. Each selection copies
 * the aExchangeId value from the matching account map in items, and ShareSubmitTask later uses
 * that value to load the sharing account.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.dao.AccountColumn;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: ShareAccountSelectListener
 * @Description: 分享账号选择监听
 **/
class ShareAccountSelectListener implements AdapterView.OnItemSelectedListener {
    final ShareContactsDialog dialog;
    private final List items;

	ShareAccountSelectListener(ShareContactsDialog dialog, List items) {
        this.dialog = dialog;
        this.items = items;
    }
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// 获取选中账号的ExchangeId
		dialog.exchangeId = (String) ((Map<String, Object>) items.get(position))
				.get(AccountColumn.aExchangeId.toString());
	}

	/**
	 * When the selection is cleared, the last chosen exchangeId stays in place.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

}
