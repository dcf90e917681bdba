package com.welnelio.exchange2.im.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.Locale;

/**
 * 搜索框文字监听器
 * 
 */
class SearchTextWatcher implements TextWatcher {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	SearchTextWatcher(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		try {
			// 删除图标移除
			if (TextUtils.isEmpty(s)) {
				// Empty text shows searchIcon at the right end, otherwise clearIcon. The touch
				// listener treats taps at that right edge as clearing the text.
				activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(
						null, null, activity.searchIcon, null);
			}
			// 删除图标显示
			else {
				activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(
						null, null, activity.clearIcon, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Starts a new task on every change, because an AsyncTask runs only once. The keyword
			// is lowercased with the default locale.
			final SearchContactsTask task = new SearchContactsTask(activity);
			task.execute(s.toString()
					.toLowerCase(Locale.getDefault()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
