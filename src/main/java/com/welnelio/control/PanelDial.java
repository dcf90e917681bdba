/*
 * Dial-pad panel that inflates its layout and wires twelve keys, a backspace area, a call button,
 * a hide button and a secretary button around one number TextView. Key presses append the key's
 * character and play its DTMF tone through playTone. A watcher on the number text enables the call
 * button and swaps the backspace background depending on whether the text is empty. The call
 * button dials the text, and the hide button closes the ToolbarDial given by setToolbar. Listeners
 * are bound only when the panel is built with XML attributes and every view is found, so the
 * one-argument constructor yields a panel whose keys do nothing.
 */
package com.welnelio.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.SecretaryHelper;

public class PanelDial extends LinearLayout {
	private AttributeSet attrs;
	ToolbarDial toolbar = null;
	private Button hideButton;
	TextView numberView;
	private AudioManager audioManager;
	// 播放按键号码声音
	private Object toneLock = new Object();
	private ToneGenerator toneGenerator;
	private Button callButton;
	private Button button118114;
	private LinearLayout backspaceView;
	/**
	 * digitButtons, digitValues and digitCodes are parallel arrays: index i is one key, its text
	 * and its tone, in keypad order 1-9, *, 0, #. Example: index 10 is the 0 key, which appends
	 * "0" and plays TONE_DTMF_0.
	 */
	private LinearLayout[] digitButtons;
	String[] digitValues;
	int[] digitCodes;
	Context context;

	public PanelDial(Context context) {
		this(context, null);
	}

	public PanelDial(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.panel_dial, this);

		hideButton = (Button) findViewById(R.id.panel_dial_hide);
		numberView = (TextView) findViewById(R.id.panel_dial_number);
		backspaceView = (LinearLayout) findViewById(R.id.panel_dial_backspace);
		callButton = (Button) findViewById(R.id.panel_dial_call);
		button118114 = (Button) findViewById(R.id.panel_dial_118114);
		digitButtons = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.panel_dial_1),
				(LinearLayout) findViewById(R.id.panel_dial_2),
				(LinearLayout) findViewById(R.id.panel_dial_3),
				(LinearLayout) findViewById(R.id.panel_dial_4),
				(LinearLayout) findViewById(R.id.panel_dial_5),
				(LinearLayout) findViewById(R.id.panel_dial_6),
				(LinearLayout) findViewById(R.id.panel_dial_7),
				(LinearLayout) findViewById(R.id.panel_dial_8),
				(LinearLayout) findViewById(R.id.panel_dial_9),
				(LinearLayout) findViewById(R.id.panel_dial_star),
				(LinearLayout) findViewById(R.id.panel_dial_0),
				(LinearLayout) findViewById(R.id.panel_dial_sharp) };
		digitValues = new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
				"9", "*", "0", "#" };
		digitCodes = new int[] { ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
				ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
				ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8,
				ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S, // *
				ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_P // #
		};
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		// Called last because the listeners use numberView, the three arrays and audioManager, all
		// of which are set above.
		bindListeners();
	}

	private void bindListeners() {
		// Any missing piece stops binding altogether, so no key gets a listener rather than only
		// some.
		if (attrs == null || hideButton == null || numberView == null
				|| backspaceView == null || callButton == null
				|| button118114 == null) {
			return;
		}
		// A single missing digit key likewise returns before any listener is attached.
		for (LinearLayout digitButton : digitButtons) {
			if (digitButton == null) {
				return;
			}
		}

		// 隐藏工具栏
		hideButton.setOnClickListener(new HideClickListener());

		// 电话号码输入框改变时：设置拨号按钮状态和背景图片
		numberView.addTextChangedListener(new NumberTextWatcher());

		// 退格
		backspaceView.setOnClickListener(new BackspaceClickListener());
		backspaceView.setOnLongClickListener(new BackspaceLongClickListener());

		// 0－9数字按钮
		for (int index = 0; index < digitButtons.length; index++) {
			digitButtons[index].setOnClickListener(new DigitClickListener(index));
		}

		callButton.setOnClickListener(new CallClickListener());
		// The secretary button's behavior comes from SecretaryHelper, which is handed the number
		// view and the context.
		SecretaryHelper
				.bindSecretaryButton(this.button118114, numberView, context);
	}

	/**
	 * Creates a new generator on each key press, releasing the previous one, with volume set to
	 * the DTMF stream volume times 10 (e.g. volume 8 gives 80). No tone plays in silent or vibrate
	 * mode, or when the system dialing-tone setting is 0 (it defaults to 1). The context must be an
	 * Activity. Any exception is printed and swallowed, and the tone lasts 150 ms.
	 */
	private void playTone(int tone) {
		try {
			int ringerMode;
			// The lock makes release and replacement of the shared generator one step, so two
			// presses cannot both release the same instance.
			synchronized (toneLock) {
				if (toneGenerator != null) {
					toneGenerator.release();
				}
				toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
						audioManager.getStreamVolume(AudioManager.STREAM_DTMF)
								* 10);
				ringerMode = audioManager.getRingerMode();
				if (ringerMode == AudioManager.RINGER_MODE_SILENT
						|| ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
					return;
				}
				if (Settings.System
						.getInt(((Activity) this.context).getContentResolver(),
								Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 0) {
					return;
				}
				toneGenerator.startTone(tone, 150);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按键监听器
	 */
	class DigitClickListener implements OnClickListener {
		/**
		 * Fixed at bind time; selects the same slot in all three parallel arrays.
		 */
		int index;

		DigitClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			numberView.append(digitValues[index]);
			playTone(digitCodes[index]);
		}
	}

	class HideClickListener implements OnClickListener {

		public void onClick(View v) {
			// Without an earlier setToolbar call the hide button does nothing.
			if (toolbar != null) {
				toolbar.close();
			}
		}
	}

	class BackspaceClickListener implements OnClickListener {

		public void onClick(View v) {
			// Deletion goes through the number view's own key handling with KEYCODE_DEL rather
			// than by editing the text directly.
			int keyEventUnicode = KeyCharacterMap.load(
					KeyCharacterMap.BUILT_IN_KEYBOARD).get(
					KeyEvent.KEYCODE_DEL, KeyEvent.META_SHIFT_LEFT_ON);
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyEventUnicode);
			numberView.onKeyDown(KeyEvent.KEYCODE_DEL, event);
		}
	}

	class BackspaceLongClickListener implements OnLongClickListener {

		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so the short-click delete does not also run.
			numberView.setText("");
			return true;
		}
	}

	class CallClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The text is encoded into the tel: URI, so * and # stay part of the number. ACTION_CALL
			// starts the call without a confirmation screen.
			Intent it = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
					numberView.getText().toString(), null));
			PanelDial.this.context.startActivity(it);
		}

	}

	class NumberTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
			// Runs after every change, including key appends and setNumber, so the call button is
			// enabled only while the text is non-empty. Drawables whose names end in an underscore
			// are used below JELLY_BEAN.
			if (s.length() > 0) {
				callButton.setEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					backspaceView
							.setBackgroundResource(R.drawable.custom_toolbar_dial_close_normal);
				} else {
					backspaceView
							.setBackgroundResource(R.drawable.custom_toolbar_dial_close_normal_);
				}
			} else {
				callButton.setEnabled(false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					backspaceView
							.setBackgroundResource(R.drawable.custom_toolbar_dial_close_null);
				} else {
					backspaceView
							.setBackgroundResource(R.drawable.custom_toolbar_dial_close_null_);
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Added alongside the internal watcher; both run on each change.
	 */
	public void addNumberWatcher(TextWatcher watcher) {
		numberView.addTextChangedListener(watcher);
	}

	public void setToolbar(ToolbarDial toolbar) {
		this.toolbar = toolbar;
	}

	public CharSequence getNumber() {
		return numberView.getText();
	}

	/**
	 * A null number leaves the current text unchanged. The cursor is set to the end, after the last
	 * digit, so backspace deletes that digit.
	 */
	public void setNumber(CharSequence number) {
		if (number != null) {
			// Turns any CharSequence, including styled text, into a plain String before setting
			// it.
			String str = new StringBuffer(number).toString();
			numberView.setText(str);
			if (!TextUtils.isEmpty(str)) {
				// Move cursor to the end
				Editable text = (Editable) numberView.getText();
				Selection.setSelection(text, text.length());
			}
		}
	}
}
