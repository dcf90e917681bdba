package com.welnelio.exchange2.im.cache;

import java.util.Observable;

/**
 * The conversation cache's observable: every notifyObservers call reaches the observers (the
 * home tabs), since java.util.Observable otherwise notifies only after setChanged.
 */
class CacheObservable extends Observable {

	final ChatAndSmsCache owner;

	CacheObservable(ChatAndSmsCache owner) {
		this.owner = owner;
	}

	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
}
