/*
 * Title bar that inflates a layout with a secretary button, a back button, a title text and a
 * command button, fills them from XML attributes and then applies theme colors and background.
 * updateButtonVisibility keeps visibility consistent, and every visibility setter and the
 * attribute step call it last. It lets the left side show at most one of secretary and back, and
 * makes hidden buttons INVISIBLE or GONE, so a hidden button may still hold its space. applyTheme
 * is public and can be called again to pick up ThemeManager's current drawables and colors.
 */
package com.welnelio.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.util.ThemeManager;

public class Titlebar extends LinearLayout {
	private Context context;

	private LinearLayout container;
	private Button secretaryButton;
	private Button backButton;
	private TextView titleView;
	private Button commandButton;

	private Drawable background;
	private AttributeSet attrs;
	private int textColor;
	private int shadowColor;

	public Titlebar(Context context) {
		this(context, null);
	}

	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.titlebar, this);

		container = (LinearLayout) findViewById(R.id.titlebar);
		secretaryButton = (Button) findViewById(R.id.titlebar_secretary);
		backButton = (Button) findViewById(R.id.titlebar_back);
		titleView = (TextView) findViewById(R.id.titlebar_text);
		commandButton = (Button) findViewById(R.id.titlebar_command);

		applyAttributes();
		applyTheme();
	}

	private void applyAttributes() {
		// Without XML attributes nothing here runs, so texts stay as the layout sets them and no
		// visibility rule is applied.
		if (attrs != null) {
			// Indexes 0-6 must match the order of R.styleable.titlebar: secretary text, secretary
			// visible (default false), back text, back visible (default true), command text,
			// command visible (default true), title text.
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.titlebar, 0, 0);
			String secretaryText = a.getString(0);
			boolean secretaryVisible = a.getBoolean(1, false);
			String backText = a.getString(2);
			boolean backVisible = a.getBoolean(3, true);
			String commandText = a.getString(4);
			boolean commandVisible = a.getBoolean(5, true);
			String text = a.getString(6);
			a.recycle();

			secretaryButton.setText(secretaryText);
			backButton.setText(backText);
			commandButton.setText(commandText);
			titleView.setText(text);

			// The title becomes clickable only on this path; setTextViewOnClickListener also makes
			// it clickable.
			titleView.setClickable(true);

			// 校验Visible属性
			if (secretaryVisible || backVisible || commandVisible)
			{
				secretaryButton.setVisibility(secretaryVisible ? View.VISIBLE
						: View.INVISIBLE);
				backButton.setVisibility(backVisible ? View.VISIBLE
						: View.INVISIBLE);
				commandButton.setVisibility(commandVisible ? View.VISIBLE
						: View.INVISIBLE);
			} else {
				secretaryButton.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				commandButton.setVisibility(View.GONE);
			}
			updateButtonVisibility();
		}
	}
	/**
	 * Works from the visibilities read before any change. If none is VISIBLE, all three become
	 * GONE. If the secretary is VISIBLE, back becomes GONE; otherwise, if back is VISIBLE, the
	 * secretary becomes GONE. In both of these cases a GONE command turns INVISIBLE so it still
	 * holds its space.
	 */
	private void updateButtonVisibility() {
		int secretaryVisibility = secretaryButton.getVisibility();
		int backVisibility = backButton.getVisibility();
		int commandVisibility = commandButton.getVisibility();

		if( (secretaryVisibility == View.INVISIBLE || secretaryVisibility == View.GONE)
			&& (backVisibility == View.INVISIBLE || backVisibility == View.GONE)
			&& (commandVisibility == View.INVISIBLE || commandVisibility == View.GONE))
		{
			secretaryButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			commandButton.setVisibility(View.GONE);
		}
		else
		{
			if (secretaryVisibility == View.VISIBLE) {
				backButton.setVisibility(View.GONE);
				if (commandVisibility == View.GONE) {
					commandButton.setVisibility(View.INVISIBLE);
				}
			} else if (backVisibility == View.VISIBLE) {
				secretaryButton.setVisibility(View.GONE);
				if (commandVisibility == View.GONE) {
					commandButton.setVisibility(View.INVISIBLE);
				}
			} else if (commandVisibility == View.VISIBLE) {
				if ((secretaryVisibility == View.GONE || secretaryVisibility == View.INVISIBLE)
						&& (backVisibility == View.GONE || backVisibility == View.INVISIBLE)) {
					secretaryButton.setVisibility(View.GONE);
					backButton.setVisibility(View.INVISIBLE);
				} else if (secretaryVisibility == View.GONE) {
					secretaryButton.setVisibility(View.INVISIBLE);
				} else if (backVisibility == View.GONE) {
					backButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

		/**
		 * Reads ThemeManager on every call, so calling it again restyles the bar; the title shadow
		 * has radius 2 and is offset 1 px upward.
		 */
		public void applyTheme() {
			ThemeManager themeManager = ThemeManager.getInstance(context);
			background = themeManager.getThemeDrawables().getTitleBarBackground();
			textColor = themeManager.getThemeColors().getTitleBarTextColor();
			shadowColor = themeManager.getThemeColors().getTitleBarShadowColor();
			container.setBackgroundDrawable(background);
			titleView.setTextColor(textColor);
			titleView.setShadowLayer(2f, 0f, -1f, shadowColor);
		}

		/**
		 * setCompoundDrawables does not size the drawables, so callers must set bounds on each one
		 * first; a null leaves that side empty.
		 */
		public void setCommandDrawables(Drawable left, Drawable top, Drawable right,
				Drawable bottom) {
			commandButton.setCompoundDrawables(left, top, right, bottom);
		}

		public CharSequence getBackText() {
			return this.backButton.getText();
		}

		public Button getCommand() {
			return this.commandButton;
		}

		public CharSequence getCommandText() {
			return this.commandButton.getText();
		}

		public CharSequence getText() {
			return this.titleView.getText();
		}

		public TextView getTextView() {
			return this.titleView;
		}

		public void setBackOnClickListener(OnClickListener listener) {
			this.backButton.setOnClickListener(listener);
		}

		/**
		 * Text setters never change visibility.
		 */
		public void setBackText(CharSequence text) {
			backButton.setText(text);
		}

		/**
		 * false gives INVISIBLE, but the normalisation may then change this or the other buttons.
		 * Example: after the bar has collapsed to all GONE, setBackVisible(true) makes back
		 * VISIBLE, keeps the secretary GONE and turns the command INVISIBLE.
		 */
		public void setBackVisible(boolean visible) {
			if (visible) {
				this.backButton.setVisibility(View.VISIBLE);
			} else {
				this.backButton.setVisibility(View.INVISIBLE);
			}
			updateButtonVisibility();
		}

		public void setCommandOnClickListener(OnClickListener listener) {
			this.commandButton.setOnClickListener(listener);
		}

		public void setCommandOnCreateContextMenuListener(
				View.OnCreateContextMenuListener listener) {
			this.commandButton.setOnCreateContextMenuListener(listener);
		}

		public void setCommandOnLongClickListener(OnLongClickListener listener) {
			this.commandButton.setOnLongClickListener(listener);
		}

		public void setCommandText(CharSequence text) {
			this.commandButton.setText(text);
		}

		/**
		 * As with setBackVisible, hiding the last VISIBLE button collapses all three to GONE.
		 */
		public void setCommandVisible(boolean visible) {
			if (visible) {
				this.commandButton.setVisibility(View.VISIBLE);
			} else {
				this.commandButton.setVisibility(View.INVISIBLE);
			}
			updateButtonVisibility();
		}

		public void setSecretaryBackgroundDrawable(Drawable background) {
			this.secretaryButton.setBackgroundDrawable(background);
		}

		public void setSecretaryOnClickListener(OnClickListener listener) {
			this.secretaryButton.setOnClickListener(listener);
		}

		public void setSecretaryText(CharSequence text) {
			this.secretaryButton.setText(text);
		}

		/**
		 * Showing the secretary makes back GONE, since only one of the two occupies the left side.
		 */
		public void setSecretaryVisible(boolean visible) {
			if (visible) {
				this.secretaryButton.setVisibility(View.VISIBLE);
			} else {
				this.secretaryButton.setVisibility(View.INVISIBLE);
			}
			updateButtonVisibility();
		}

		public void setText(CharSequence text) {
			this.titleView.setText(text);
		}

		public void setTextViewOnClickListener(OnClickListener listener) {
			this.titleView.setOnClickListener(listener);
		}
}
