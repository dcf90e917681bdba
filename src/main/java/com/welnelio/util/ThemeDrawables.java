/*
 * Caches theme drawables lazily. Each getter loads its resource from the context on the first call
 * and returns the same Drawable object after that, so changes such as bounds or alpha made by one
 * caller show up for every other caller. The ThemeManager reference is only stored.
 */
package com.welnelio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welnelio.exchange2.R;

/**
 * 皮肤图片素材
 */
public class ThemeDrawables {

	final ThemeManager theme;

	/**
	 * Each field stays null until its getter first runs; null is the "not loaded yet" marker.
	 */
	Drawable exchangeIcon, deptIcon, manIcon, womanIcon, defaultIcon, manExIcon, womanExIcon, categoryIcon, phoneIcon, cdmaIcon, gsmIcon, defaultAvatar, faceManPic, faceWomanPic;

	Drawable titleBarBackground;
	
	private Drawable callLogIcon;

	public ThemeDrawables ( ThemeManager theme, Context context ) {
		this.theme = theme;
		// The context is declared below the constructor but is assigned here, before any getter
		// can use it.
		this.context = context;
	}

	private Context context ;
	
	public Drawable getTitleBarBackground() {
		// Later calls return the cached object without touching resources.
		if ( titleBarBackground == null ) {
			titleBarBackground = context.getResources().getDrawable( R.drawable.z_bg_titlebar );
		}
		return titleBarBackground;
	}

	/**
	 * 首页列表内分机图标
	 * 
	 * @return
	 */
	public Drawable getExchangeIcon() {
		if ( exchangeIcon == null ) {
			// A missing resource id makes getDrawable throw Resources.NotFoundException, and the
			// field stays null.
			exchangeIcon = context.getResources().getDrawable( R.drawable.z_ic_list_exchange );
		}
		return exchangeIcon;
	}

	/**
	 * 首页列表内科室图标
	 * 
	 * @return
	 */
	public Drawable getDeptIcon() {
		if ( deptIcon == null ) {
			deptIcon = context.getResources().getDrawable( R.drawable.z_ic_list_dept );
		}
		return deptIcon;
	}

	/**
	 * 首页列表内男号码图标
	 * 
	 * @return
	 */
	public Drawable getManIcon() {
		if ( manIcon == null ) {
			manIcon = context.getResources().getDrawable( R.drawable.z_ic_list_man );
		}
		return manIcon;
	}

	/**
	 * 首页列表内女号码图标
	 * 
	 * @return
	 */
	public Drawable getWomanIcon() {
		if ( womanIcon == null ) {
			womanIcon = context.getResources().getDrawable( R.drawable.z_ic_list_woman );
		}
		return womanIcon;
	}

	/**
	 * 列表内男号码扩展图标
	 * 
	 * @return
	 */
	public Drawable getManExIcon() {
		if ( manExIcon == null ) {
			manExIcon = context.getResources().getDrawable( R.drawable.z_ic_list_man_ex );
		}
		return manExIcon;
	}

	/**
	 * 列表内女号码扩展图标
	 * 
	 * @return
	 */
	public Drawable getWomanExIcon() {
		if ( womanExIcon == null ) {
			womanExIcon = context.getResources().getDrawable( R.drawable.z_ic_list_woman_ex );
		}
		return womanExIcon;
	}

	/**
	 * 列表内分类图标
	 * 
	 * @return
	 */
	public Drawable getCategoryIcon() {
		if ( categoryIcon == null ) {
			categoryIcon = context.getResources().getDrawable( R.drawable.z_ic_list_category );
		}
		return categoryIcon;
	}

	/**
	 * 列表内电话图标
	 * 
	 * @return
	 */
	public Drawable getPhoneIcon() {
		if ( phoneIcon == null ) {
			phoneIcon = context.getResources().getDrawable( R.drawable.z_ic_list_phone );
		}
		return phoneIcon;
	}

	/**
	 * 列表内通话记录图标
	 * 
	 * @return
	 */
	public Drawable getCallLogIcon() {
		if ( callLogIcon == null ) {
			// Unlike the other icons, this field is private, so only this getter can reach it.
			callLogIcon = context.getResources().getDrawable( R.drawable.z_ic_list_calllog );
		}
		return callLogIcon;
	}
	

	public Drawable getCdmaIcon() {
		if ( cdmaIcon == null ) {
			cdmaIcon = context.getResources().getDrawable( R.drawable.z_ic_list_cdma );
		}
		return cdmaIcon;
	}

	public Drawable getGsmIcon() {
		if ( gsmIcon == null ) {
			gsmIcon = context.getResources().getDrawable( R.drawable.z_ic_list_gsm );
		}
		return gsmIcon;
	}


	public Drawable getFaceManPic() {
		// The two face pictures follow the same load-once rule as the list icons.
		if ( faceManPic == null ) {
			faceManPic = context.getResources().getDrawable( R.drawable.z_pic_face_man );
		}
		return faceManPic;
	}


	public Drawable getFaceWomanPic() {
		if ( faceWomanPic == null ) {
			faceWomanPic = context.getResources().getDrawable( R.drawable.z_pic_face_woman );
		}
		return faceWomanPic;
	}

}
