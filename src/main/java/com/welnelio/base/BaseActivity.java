package com.welnelio.base;

import android.app.Activity;
import android.os.Bundle;

import com.welnelio.util.ActivityStack;
import com.welnelio.util.ThemeManager;

/**
 * Base of every screen: applies themeResId, keeps the screen on the ActivityStack while it lives,
 * and gives the subclasses the app object and the theme manager.
 */
public class BaseActivity extends Activity {
	/** Theme set by a subclass before super.onCreate; 0 keeps the manifest's theme. */
	protected int themeResId = 0;

	public ExchangeApp app;
	public ExchangeApp appContext;
	public ExchangeApp dbHelper;

	public ThemeManager settingsManager;
	public ThemeManager skinManager;
	public ThemeManager themeManager;
	public ThemeManager mImageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (themeResId != 0) {
			setTheme(themeResId);
		}
		super.onCreate(savedInstanceState);
		app = (ExchangeApp) getApplication();
		appContext = app;
		dbHelper = app;
		settingsManager = ThemeManager.getInstance(app);
		skinManager = settingsManager;
		themeManager = settingsManager;
		mImageManager = settingsManager;
		ActivityStack.getInstance().push(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onToolbarResume();
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}

	/** Called on every resume; the tab screens highlight their tab and refresh the badges here. */
	public void onToolbarResume() {
	}
}
