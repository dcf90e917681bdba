/*
 * Builds the T9 search index in the background once, then runs a first search with the dial
 * panel's current number.
 */
package com.welnelio.pim;

import android.util.Log;

import com.welnelio.pim.search.T9Search;

class LoadDataThread extends Thread {
	final Dial2Activity activity;

	LoadDataThread(Dial2Activity activity, String name){
		super(name);
		this.activity = activity;
	}
	@Override
	public void run() {
		// Builds the T9 index once. Until loader is set, SearchFilterThread skips its work.
		if (activity.loader == null) {
			long l = System.currentTimeMillis();
			activity.loader = new T9Search();
			Log.w("Dial2Activity", "Load Data: " + (System.currentTimeMillis() - l) + " ms.");
			// Searching with whatever was typed while the index was being built makes the first
			// results match the panel; message 4 is the same one SearchFilterThread sends.
			activity.keyword = activity.dialPanel.getNumber().toString();
			activity.searchResults = activity.loader.search(activity.keyword);
			activity.handler.sendEmptyMessage(4);
		}
	}
}
