/*
 * Fills the dial panel with the pinyin value of the tapped search result and shows the dial pad.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.AdapterView;

import com.welnelio.pim.model.SortableName;
import com.welnelio.pim.model.SyncState;

class DialListItemClickListener implements AdapterView.OnItemClickListener {

	DialListItemClickListener(Dial2Activity dial2Activity) {
		this.activity = dial2Activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// 将号码填入拨号盘并显示
		SyncState state = activity.searchAdapter.getSearchItem(position);
		// The adapter holds SyncState items; the loader maps each one to the SortableName whose
		// getPinyin value goes into the dial panel.
		SortableName name = activity.loader.getEntry(state);

		activity.dialPanel.setNumber(name.getPinyin());
		activity.dialToolbar.setDialShow(true);
	}

	final Dial2Activity activity;
}
