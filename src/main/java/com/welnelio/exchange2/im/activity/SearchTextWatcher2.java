package com.welnelio.exchange2.im.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Search box of the conversation list: the clear icon shows while there is text, and each change
 * filters the list again.
 */
class SearchTextWatcher2 implements TextWatcher {

	final ChatAndSmsConversationListActivity activity;

	SearchTextWatcher2(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
				TextUtils.isEmpty(s) ? activity.searchIcon : activity.clearIcon, null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		new SearchConversationsTask(activity).execute(new String[0]);
	}
}
