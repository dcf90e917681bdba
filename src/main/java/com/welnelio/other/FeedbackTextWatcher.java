package com.welnelio.other;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 反馈内容字数统计：按钮显示剩余可输入的字数（共200字）
 */
class FeedbackTextWatcher implements TextWatcher {
	final SoftFeedbackActivity activity;

	FeedbackTextWatcher(SoftFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.textCountButton.setText(String.valueOf(200 - s.length()));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
