package com.welnelio.exchange2.im.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the clear icon (within 38 px of the search box's right edge) empties the search text.
 */
class ClearButtonTouchListener implements View.OnTouchListener {

	final ChatAndSmsConversationListActivity activity;

	ClearButtonTouchListener(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getX() > view.getWidth() - 38
				&& !TextUtils.isEmpty(activity.searchEditText.getText().toString())) {
			activity.searchEditText.setText("");
			return true;
		}
		return false;
	}
}
