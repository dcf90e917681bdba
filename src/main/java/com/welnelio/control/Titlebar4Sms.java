/*
 * Inflates the conversation-list title bar from a layout and offers setters for its three buttons
 * and two tab labels. It keeps no state of its own: which tab looks selected depends only on the
 * backgrounds and text colours the hosting screen sets, and clicks do whatever the attached
 * listeners do. The bar's background comes from the current theme when the view is built.
 */
package com.welnelio.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.util.ThemeManager;

/**
 * Title bar of the conversation list: the two tabs "all SMS" and "exchange SMS" stand in place of
 * the title; the secretary (or back) button on the left and the command button on the right work as
 * in Titlebar.
 */
public class Titlebar4Sms extends LinearLayout {
	private Button secretaryButton;
	private Button backButton;
	private Button commandButton;
	private TextView allSmsTextView;
	private TextView exchangeSmsTextView;

	public Titlebar4Sms(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root adds the layout's views as its children. Every id
		// looked up below must exist in titlebar4sms, or the matching setter later fails on a null
		// view.
		inflater.inflate(R.layout.titlebar4sms, this);
		secretaryButton = (Button) findViewById(R.id.titlebar4sms_secretary);
		backButton = (Button) findViewById(R.id.titlebar4sms_back);
		commandButton = (Button) findViewById(R.id.titlebar4sms_command);
		allSmsTextView = (TextView) findViewById(R.id.titlebar4sms_all);
		exchangeSmsTextView = (TextView) findViewById(R.id.titlebar4sms_exchange);
		// The theme is read only here, so the bar keeps this background until it is rebuilt.
		findViewById(R.id.titlebar4sms).setBackgroundDrawable(ThemeManager
				.getInstance(context).getThemeDrawables().getTitleBarBackground());
	}

	public void setCommandOnClickListener(OnClickListener listener) {
		commandButton.setOnClickListener(listener);
	}

	public void setBackOnClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/**
	 * The bar does not switch tabs itself. To show the all-SMS tab as selected, the caller sets
	 * this tab's background and colour and returns the other tab's pair to the unselected look.
	 */
	public void setAllSmsTextViewBackground(Drawable background) {
		allSmsTextView.setBackgroundDrawable(background);
	}

	public void setAllSmsTextViewTextColor(int color) {
		allSmsTextView.setTextColor(color);
	}

	public void setAllSmsTextViewOnClickListener(OnClickListener listener) {
		allSmsTextView.setOnClickListener(listener);
	}

	public void setExchangeSmsTextViewBackground(Drawable background) {
		exchangeSmsTextView.setBackgroundDrawable(background);
	}

	public void setExchangeSmsTextViewTextColor(int color) {
		exchangeSmsTextView.setTextColor(color);
	}

	public void setExchangeSmsTextViewOnClickListener(OnClickListener listener) {
		exchangeSmsTextView.setOnClickListener(listener);
	}

	/** The secretary button takes the back button's place while it is shown. */
	public void setSecretaryVisible(boolean visible) {
		// After each call, exactly one of the two left-hand buttons is visible.
		secretaryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		backButton.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	public void setSecretaryBackgroundDrawable(Drawable background) {
		secretaryButton.setBackgroundDrawable(background);
	}

	public void setSecretaryOnClickListener(OnClickListener listener) {
		secretaryButton.setOnClickListener(listener);
	}
}
