package com.welnelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnelio.exchange2.R;

/**
 * The dialer's bottom bar: the home tabs, where the dialer's own tab shows or hides the dial pad.
 */
public class ToolbarDial extends ToolbarHome {
	private PanelDial dialView;

	public ToolbarDial(Context context, AttributeSet attrs) {
		super(context, attrs);
		findViewById(R.id.toolbar_home_dial).setBackgroundResource(R.drawable.toolbar_home_current);
	}

	public void setDialView(PanelDial dialView) {
		this.dialView = dialView;
	}

	public void setDialShow(boolean show) {
		if (dialView != null) {
			dialView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** Hides the dial pad (its hide button). */
	public void close() {
		setDialShow(false);
	}

	@Override
	void openTab(String screen) {
		if (screen.equals(DIAL)) {
			setDialShow(dialView != null && dialView.getVisibility() != View.VISIBLE);
		} else {
			super.openTab(screen);
		}
	}
}
