/*
 * Shows the secretary feature state stored in ConfigDao on a Drawable, a dial Button or a
 * titlebar, and starts SecretarySyncThread, which refreshes that state from the server. Each
 * method reads SecretaryAuth, parsed as a boolean, and SecretarySetting, a "|"-separated string.
 * Field 0 of the setting is the master switch and field 1 the authorization mode. The same choice
 * repeats: field 0 "0" gives the switch image, otherwise field 1 "0" gives the ask image, and
 * anything else gives the replace image. Exceptions are caught and printed.
 */
package com.welnelio.exchange2.sync;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.control.Titlebar;
import com.welnelio.control.Titlebar4Sms;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;

public class SecretaryHelper {

	/**
	 * Falls back to ic_more_secretary_switch when authorization is off or anything throws. For
	 * example, a setting of "1" splits into ["1"], so array[1] throws and the switch icon is
	 * returned; a null setting behaves the same way.
	 */
	public static Drawable getSecretaryIcon(Context context) {
		Drawable result = null;
		try {
			ConfigDao configDao = new ConfigDao(((ExchangeApp) context
					.getApplicationContext()).getDatabase());
			if (Boolean.parseBoolean(configDao
					.getValue(ConfigKey.SecretaryAuth))) {
				String setting = configDao.getValue(ConfigKey.SecretarySetting);
				// split takes a regular expression, so the pipe must be escaped; "1|0|1" gives
				// ["1","0","1"], which selects the ask image.
				String[] array = setting.split("\\|");
				if (array[0].equals("0")) {
					// 值为‘0’表示总开关关闭
					result = context.getResources().getDrawable(
							R.drawable.ic_more_secretary_switch);
				} else if (array[1].equals("0")) {
					// 授权方式：0（询问）
					result = context.getResources().getDrawable(
							R.drawable.ic_more_secretary_mode_ask);
				} else {
					// 1：无条件接听
					result = context.getResources().getDrawable(
							R.drawable.ic_more_secretary_mode_replace);
				}
			} else {
				result = context.getResources().getDrawable(
						R.drawable.ic_more_secretary_switch);
			}
		} catch (Exception e) {
			result = context.getResources().getDrawable(
					R.drawable.ic_more_secretary_switch);
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * When authorized, sets the mode background and opens SecretaryActivity on click. Otherwise,
	 * sets the dial_118114 background and a DialNumberClickListener that writes a fixed number
	 * into numTxt. An exception partway through can leave the button with a new background but its
	 * old listener.
	 */
	public static void bindSecretaryButton(Button btn, TextView numTxt,
			Context context) {
		try {
			ConfigDao configDao = new ConfigDao(((ExchangeApp) context
					.getApplicationContext()).getDatabase());
			if (Boolean.parseBoolean(configDao
					.getValue(ConfigKey.SecretaryAuth))) {
				String setting = configDao.getValue(ConfigKey.SecretarySetting);
				String[] array = setting.split("\\|");
				if (array[0].equals("0")) {
					// 值为‘0’表示总开关关闭
					btn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.dial_secretary_switch));
				} else if (array[1].equals("0")) {
					// 授权方式：0（询问）
					btn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.dial_secretary_mode_ask));
				} else {
					// 1：无条件接听
					btn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.dial_secretary_mode_replace));
				}
				btn.setOnClickListener(new ButtonSecretaryClickListener(
						context));
			} else {
				btn.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.dial_118114));
				btn.setOnClickListener(new DialNumberClickListener(numTxt));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once; the thread writes ConfigDao later, and nothing here re-binds the views, so
	 * they keep showing the old state until bound again.
	 */
	public static void startSecretarySync(DatabaseManager account,
			Context context) {
		try {
			Thread thread = new SecretarySyncThread("Thread_getSecretaryInfo",
					account, context);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the secretary control with the mode image when authorized and hides it otherwise. An
	 * exception, such as a non-ExchangeApp application context failing the cast, leaves the
	 * titlebar partly or wholly as it was.
	 */
	public static void bindSecretaryTitlebar4Sms(Titlebar4Sms secretary,
			Context context) {
		try {
			ConfigDao configDao = new ConfigDao(((ExchangeApp) context
					.getApplicationContext()).getDatabase());
			if (Boolean.parseBoolean(configDao
					.getValue(ConfigKey.SecretaryAuth))) {
				secretary.setSecretaryVisible(true);
				String setting = configDao.getValue(ConfigKey.SecretarySetting);
				String[] array = setting.split("\\|");
				if (array[0].equals("0")) {
					// 值为‘0’表示总开关关闭
					secretary
							.setSecretaryBackgroundDrawable(context
									.getResources()
									.getDrawable(R.drawable.titlebar_secretary_switch));
				} else if (array[1].equals("0")) {
					// 授权方式：0（询问）
					secretary
							.setSecretaryBackgroundDrawable(context
									.getResources()
									.getDrawable(R.drawable.titlebar_secretary_mode_ask));
				} else {
					// 1：无条件接听
					secretary
							.setSecretaryBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.titlebar_secretary_mode_replace));
				}
				secretary.setSecretaryOnClickListener(new Titlebar4SmsSecretaryClickListener(
						context));
			} else {
				secretary.setSecretaryVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same logic as bindSecretaryTitlebar4Sms for a Titlebar, using
	 * TitlebarSecretaryClickListener.
	 */
	public static void bindSecretaryTitlebar(Titlebar secretary, Context context) {
		try {
			ConfigDao configDao = new ConfigDao(((ExchangeApp) context
					.getApplicationContext()).getDatabase());
			if (Boolean.parseBoolean(configDao
					.getValue(ConfigKey.SecretaryAuth))) {
				secretary.setSecretaryVisible(true);
				String setting = configDao.getValue(ConfigKey.SecretarySetting);
				String[] array = setting.split("\\|");
				if (array[0].equals("0")) {
					// 值为‘0’表示总开关关闭
					secretary
							.setSecretaryBackgroundDrawable(context
									.getResources()
									.getDrawable(R.drawable.titlebar_secretary_switch));
				} else if (array[1].equals("0")) {
					// 授权方式：0（询问）
					secretary.setSecretaryBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.titlebar_secretary_mode_ask));
				} else {
					// 1：无条件接听
					secretary
							.setSecretaryBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.titlebar_secretary_mode_replace));
				}
				secretary
						.setSecretaryOnClickListener(new TitlebarSecretaryClickListener(
								context));
			} else {
				secretary.setSecretaryVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
