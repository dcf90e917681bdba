/*
 * Shows help overlays and tip dialogs. A floating view is added to the WindowManager at an anchor
 * view's screen position. A dialog is then shown whose OK and cancel listeners store "0" for a
 * setting key and remove that overlay. The view returned by showHelpView is the one those
 * listeners later remove. The dialog text can be built from a contact search, and a separate check
 * decides whether a help feature is on. The display density read at construction converts dp
 * values to pixels.
 */
package com.welnelio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.control.ContactSearchBar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.Contacts;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HelpOverlayManager {
	private WindowManager windowManager;
	/**
	 * Pixels per dp. It is 1 until the constructor replaces it with the display's metrics.
	 */
	public float density = 1;	
	
	public HelpOverlayManager(WindowManager windowManager) {
		this.windowManager = windowManager;
		this.density = readDensity(windowManager);
	}
	
	/**
	 * Overwrites the density field as well as returning the value.
	 */
	public float readDensity(WindowManager windowManager) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		this.density = outMetrics.density;
		return this.density;
	}
	
	public  int dpToPx(int valueInDp) {
        // The cast truncates. At density 2.0, 16 dp gives 32 px; at density 1.5, 15 dp gives 22.5,
        // truncated to 22.
        return (int) (valueInDp * density);
}

	public Drawable createDeptOrderIcon(Context context) {
		Drawable drawableLeft = context.getResources().getDrawable(
				R.drawable.ic_dept_order);
		// Bounds of 16 by 36 dp, so the drawable keeps that size wherever it is placed.
		drawableLeft.setBounds(0, 0, this.dpToPx(16), this.dpToPx(36));
		return drawableLeft;
	}

	/**
	 * 在目标组件位置显示帮助提示视图
	 * @param context
	 * @param anchorView
	 */
	public View showHelpView(Context context, View anchorView) {
		// 目标组件在屏幕上的位置
		int[] pos = new int[2];
		// Screen coordinates of the anchor's top-left corner. With LEFT and TOP gravity they place
		// the overlay's top-left corner on it.
		anchorView.getLocationOnScreen(pos);
		int x = pos[0];
		int y = pos[1];
		LayoutInflater inflater = LayoutInflater.from(context);
		// 需要显示的帮助内容布局view
		final View contentView = inflater.inflate(R.layout.help_anim_view,
				null);
		((ImageView) contentView.findViewById(R.id.help_anim_image_view))
				.setOnClickListener(new HelpOverlayClickListener(this));

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// 设置显示内容的宽度
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示内容的高度
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置显示内容的坐标。这里的x y是相对于Gravity的。
		// 如果设置为params.gravity = Gravity.LEFT ， params.x = 100 则左边距为100像素
		params.x = x;
		params.y = y;
		// 不可获取焦点、不可触摸，保持屏幕常亮，布局可超出屏幕边界
		params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		params.format = PixelFormat.TRANSLUCENT;
		// The view stays on screen until removeHelpView passes the same instance back to the
		// window manager.
		this.windowManager.addView(contentView, params);
		return contentView;
	}

	/**
	 * Removes the view only when it is non-null and shown; any exception is printed. The result is
	 * always null, so callers can clear their reference with it.
	 */
	public View removeHelpView(View contentView) {
		try {
			if (contentView != null && contentView.isShown()) {
				// 移除显示帮助内容View
				this.windowManager.removeView(contentView);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Without contacts, or with an empty title, built-in default text is used. Otherwise the title
	 * is lowercased and cut to at most two characters (for example "ZHANG" becomes "zh"). That
	 * prefix is searched with the search bar's condition and state level. Up to three names are
	 * collected. If the search finds nothing, both name strings stay empty. The format receives
	 * the prefix, the joined names, and the first name twice.
	 */
	public String buildSearchMessage(Context ctx,ContactDao contactDao, ContactSearchBar contactSearchBar, Contacts contacts) {
		String optimizePy = "ax";
		String firstContact = "安欣";
		String contactNames = "安欣";
		if (contacts != null && !TextUtils.isEmpty(contacts.getTitle())) {
			optimizePy = contacts.getTitle().toLowerCase(Locale.getDefault());
			optimizePy = optimizePy.substring(0, optimizePy.length() > 2 ? 2 : optimizePy.length());
			contactNames = "";
			firstContact = "";
			int i = 0;
			for (Map m : (List<Map>) contactDao.searchContacts(optimizePy, contactSearchBar.getConditionId(), contactSearchBar.getStateLevel())) {
				// Stops after three names, so later search results are ignored.
				if (i == 3) {
					break;
				}
				String contactName = m.get(ContactColumn.cName.toString()).toString();
				if (i == 0) {
					firstContact = contactName;
				}
				// The separator is added only before the second and third names.
				contactNames += contactNames.equals("") ? contactName : "、" + contactName;
				i++;
			}
		}
		return String.format(ctx.getString(R.string.filcher_dialog_exchange_search), optimizePy, contactNames, firstContact, firstContact);
	}

	/**
	 * Both the OK button and cancelling (back key or a touch outside) end through listeners that
	 * store "0" and remove contentView.
	 */
	public void showHelpDialog(Context ctx, String message, SystemKey key, SystemDao settingDao, View contentView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(message);
		builder.setTitle(R.string.dialog_help_tips);
		builder.setNegativeButton(R.string.dialog_ok,
				new HelpDialogOkListener(this, settingDao, key, contentView))
				.setOnCancelListener(
						new HelpDialogCancelListener(this, settingDao, key, contentView))
				.create().show();
	}
	
	/**
	 * Returns true only when account loading is allowed, the key is one of the three handled
	 * cases, and the value parses to 1. Example: "1" gives true, "0" gives false, and "abc" or
	 * null throws inside the try and gives false. Any other key falls through the default case and
	 * gives false.
	 */
	public boolean isFeatureEnabled(ExchangeApp exchangeApp, SystemKey settingKey, String value) {
		if (exchangeApp.accountLoadAllowed) {
			try {
				boolean isFeatureEnabled = false;
				switch (settingKey) {
				case FlicherCalls:
					isFeatureEnabled = Integer.parseInt(value) == 1;
					break;
				case FlicherJianpin:
					isFeatureEnabled = Integer.parseInt(value) == 1;
					break;
				case FlicherOrder:
					isFeatureEnabled = Integer.parseInt(value) == 1;
					break;
				default:
					break;
				}
				return isFeatureEnabled;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}
}
