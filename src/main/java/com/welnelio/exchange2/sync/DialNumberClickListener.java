package com.welnelio.exchange2.sync;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.TextView;

class DialNumberClickListener implements View.OnClickListener {

	private final TextView numberView;

	DialNumberClickListener(TextView numberView) {
		this.numberView = numberView;
	}

	@Override
	public void onClick(View v) {
		StringBuffer addNumber = new StringBuffer("118114");
		// Replaces any text already in the view rather than appending to it.
		numberView.setText(addNumber.toString());
		// The view must hold Editable text, or this cast throws. length() places the cursor
		// after the last digit, at index 6 of 6.
		Editable etext = (Editable) numberView.getText();
		// 设置光标位置
		Selection.setSelection(etext, etext.length());
	}
}
