/*
 * Caches theme text colors lazily, with 0 meaning "not loaded": each getter reads its color
 * resource on the first call and returns the stored int afterwards.
 */
package com.welnelio.util;

import android.content.Context;

import com.welnelio.exchange2.R;

/**
 * 皮肤标题栏颜色
 */
public class ThemeTitleColors {

	final ThemeManager theme;

	/**
	 * All cached colors start at 0, the "not loaded" marker.
	 */
	int titleBarTextColor = 0, titleBarShadowColor = 0;

	int listBigTextColor = 0, listSmallTextColor = 0;

	int colorCache = 0;

	public ThemeTitleColors ( ThemeManager theme, Context context ) {
		this.theme = theme;
		this.context = context;
	}

	private Context context ;

	/**
	 * 标题栏文字颜色
	 * @return
	 */
	public int getTitleBarTextColor() {
		// Because 0 is the marker, a resource color of 0 (fully transparent) is read again on
		// every call; the returned value is still correct.
		if ( titleBarTextColor == 0 ) {
			titleBarTextColor = context.getResources().getColor( R.color.color_titlebar_text);
		}
		return titleBarTextColor;
	}

	/**
	 * 标题栏文字阴影颜色
	 * @return
	 */
	public int getTitleBarShadowColor() {
		if ( titleBarShadowColor == 0 ) {
			titleBarShadowColor = context.getResources().getColor( R.color.color_titlebar_text_shadow);
		}
		return titleBarShadowColor;
	}

	public int getListBigTextColor() {
		// The list text colors follow the same load-once rule as the title bar colors.
		if ( listBigTextColor == 0 ) {
			listBigTextColor = context.getResources().getColor( R.color.color_listview_bigText);
		}
		return listBigTextColor;
	}

	public int getListSmallTextColor() {
		if ( listSmallTextColor == 0 ) {
			listSmallTextColor = context.getResources().getColor( R.color.color_listview_smallText);
		}
		return listSmallTextColor;
	}

}
