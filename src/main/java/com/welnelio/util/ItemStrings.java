/*
 * Holds the texts of one list item next to a ThemeManager and a Context; the text fields are
 * package-visible and the class has no logic of its own.
 */
package com.welnelio.util;

import android.content.Context;

/**
 * 列表项文字
 */
public class ItemStrings {

	final ThemeManager theme;
	
	private Context context ;

	String nameText, deptText, positionText, phoneText, emailText;
	
	public ItemStrings ( ThemeManager theme, Context context ) {
		this.theme = theme;
		this.context = context;
	}

}
