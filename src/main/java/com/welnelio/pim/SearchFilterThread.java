package com.welnelio.pim;

class SearchFilterThread extends Thread {
	final DialSearchWatcher owner;
	private final String value;

	SearchFilterThread(DialSearchWatcher owner, String name, String value){
		super(name);
		this.owner = owner;
		this.value = value;
	}
	@Override
	public void run() {
		// Does nothing until LoadDataThread has built the searcher. That thread then searches the
		// current text itself.
		if(owner.activity.loader != null)
		{
			owner.activity.searchResults = owner.activity.loader.search(value);
			owner.activity.keyword = value;
			owner.activity.handler.sendEmptyMessage(4);
		}
	}
}
