/*
 * A task that asks the owning observer's CallLogManager to recompute the missed-call statistics.
 */
package com.welnelio.observer;

class CallLogRefresher implements Runnable {

	final CallLogObserver owner;
	

	CallLogRefresher(CallLogObserver callLogObserver) {
		owner = callLogObserver;
	}

	@Override
	public void run() {
		owner.callNotifier.refreshMissedCallStats();
	}

}
