/*
 * Watches contentEdit. On every change it refreshes the character counter and labels sendButton 预览
 * when the text holds any of the four tokens, or 发送 otherwise.
 */
package com.welnelio.other;

import android.text.Editable;
import android.text.TextWatcher;

class PlaceholderTextWatcher implements TextWatcher {
	final BulkSmsActivity activity;

	PlaceholderTextWatcher(BulkSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// 更新字数
			activity.updateCounter(s);
			// 更新按钮文字
			String text = s.toString();
			// These are the same tokens BulkSmsSendClickListener checks, so the label shows which
			// path a send will take.
			if (text.indexOf("[%姓氏%]") != -1
					|| text.indexOf("[%姓名%]") != -1
					|| text.indexOf("[%职务%]") != -1
					|| text.indexOf("[%尊称%]") != -1) {
				activity.sendButton.setText("预览");
			} else {
				activity.sendButton.setText("发送");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
