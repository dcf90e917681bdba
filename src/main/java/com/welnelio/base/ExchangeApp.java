package com.welnelio.base;

import android.app.Application;

import com.welnelio.database.DatabaseManager;

/**
 * The application object: holds the one opened database that every DAO of the app shares.
 */
public class ExchangeApp extends Application {
	private static ExchangeApp instance = null;

	/** Set to true once a contacts download has run in this process; the help tips wait for it. */
	public boolean accountLoadAllowed;

	private DatabaseManager database;

	public static ExchangeApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		database = new DatabaseManager(this);
		database.open();
	}

	public DatabaseManager getDatabase() {
		return database;
	}
}
