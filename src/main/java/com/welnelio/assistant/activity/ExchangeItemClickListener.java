/*
 * Handles a tap in the exchange list by opening the department list for that exchange, titled with
 * its name.
 */
package com.welnelio.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.assistant.model.ExchangeRecord;

/**
 * 点击总机：打开该总机的顶级部门列表（parentId 为空）
 */
class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
	final AssistantExchangeListActivity activity;

	ExchangeItemClickListener(AssistantExchangeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExchangeRecord exchange = (ExchangeRecord) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, AssistantDeptListActivity.class);
		intent.putExtra("exchangeId", exchange.getId());
		intent.putExtra("titleName", exchange.getName());
		// An empty parentId asks the department list for the exchange's top-level departments.
		intent.putExtra("parentId", "");
		activity.startActivity(intent);
	}
}
