package com.welnelio.control;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;

/**
 * The home tab bar: directory, phone contacts, dialer, messages and more. A tab opens its screen
 * (the one already open comes to the front); the dialer and messages tabs carry the number of
 * missed calls and of unread messages. The screen that hosts the bar marks its own tab.
 */
public class ToolbarHome extends LinearLayout {
	static final String EXCHANGE = "com.welnelio.exchange2.ExchangeActivity";
	static final String PIM = "com.welnelio.pim.PimActivity";
	static final String DIAL = "com.welnelio.pim.Dial2Activity";
	static final String SMS = "com.welnelio.exchange2.im.activity.ChatAndSmsConversationListActivity";
	static final String MORE = "com.welnelio.other.MoreActivity";

	private TextView dialBadge;
	private TextView smsBadge;
	/** false on the directory's top list: the directory tab has nowhere to go back to. */
	private boolean exchangeTopSwitch = true;

	public ToolbarHome(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.toolbar_home, this);
		dialBadge = (TextView) findViewById(R.id.toolbar_home_dial_badge);
		smsBadge = (TextView) findViewById(R.id.toolbar_home_sms_badge);
		findViewById(R.id.toolbar_home_exchange).setOnClickListener(new TabClickListener(this, EXCHANGE));
		findViewById(R.id.toolbar_home_pim).setOnClickListener(new TabClickListener(this, PIM));
		findViewById(R.id.toolbar_home_dial).setOnClickListener(new TabClickListener(this, DIAL));
		findViewById(R.id.toolbar_home_sms).setOnClickListener(new TabClickListener(this, SMS));
		findViewById(R.id.toolbar_home_more).setOnClickListener(new TabClickListener(this, MORE));
	}

	public void setExchangeTopSwitch(boolean exchangeTopSwitch) {
		this.exchangeTopSwitch = exchangeTopSwitch;
	}

	/** Reads the missed calls and the unread SMS and chat messages anew. */
	public void refreshBadges() {
		showBadge(dialBadge, missedCalls(getContext()));
		showBadge(smsBadge, count(getContext(), Uri.parse("content://sms/inbox"), "read=0")
				+ count(getContext(), Uri.parse("content://com.welnelio.exchange2.im.provider.Chat/T_Chat"),
						"cDirection=0 and cRead=0"));
	}

	static int missedCalls(Context context) {
		return count(context, CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "="
				+ CallLog.Calls.MISSED_TYPE + " and " + CallLog.Calls.NEW + "=1");
	}

	private static int count(Context context, Uri uri, String where) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, where, null, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			// no such provider, or no permission to read it
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	static void showBadge(TextView badge, int count) {
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** Opens the tab's screen; the directory tab goes back to the directory's top list. */
	void openTab(String screen) {
		Context context = getContext();
		if (context.getClass().getName().equals(screen)
				|| (screen.equals(EXCHANGE) && !exchangeTopSwitch)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, screen);
		if (screen.equals(EXCHANGE)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		if (screen.equals(DIAL)) {
			intent.putExtra("EXTRA_KEY_DIAL_SHOW", true);
		}
		context.startActivity(intent);
	}

	static class TabClickListener implements OnClickListener {
		private final ToolbarHome owner;
		private final String screen;

		TabClickListener(ToolbarHome owner, String screen) {
			this.owner = owner;
			this.screen = screen;
		}

		public void onClick(View v) {
			owner.openTab(screen);
		}
	}
}
