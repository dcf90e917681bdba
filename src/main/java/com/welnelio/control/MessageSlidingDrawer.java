/*
 * Plain LinearLayout subclass that adds no behavior beyond its code and XML-inflation
 * constructors.
 */
package com.welnelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MessageSlidingDrawer extends LinearLayout {

	public MessageSlidingDrawer(Context context) {
		super(context);
	}

	public MessageSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
