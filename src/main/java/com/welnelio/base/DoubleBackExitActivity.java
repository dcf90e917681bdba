package com.welnelio.base;

import android.view.KeyEvent;
import android.widget.Toast;

import com.welnelio.exchange2.R;

/**
 * Base of the five home tab screens: the first Back only warns, a second Back within two seconds
 * leaves the app.
 */
public class DoubleBackExitActivity extends BaseActivity {
	private static final long EXIT_INTERVAL = 2000;
	private long lastBackTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			long now = System.currentTimeMillis();
			if (now - lastBackTime > EXIT_INTERVAL) {
				lastBackTime = now;
				Toast.makeText(this, R.string.double_back_exit, Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
