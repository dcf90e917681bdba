package com.welnelio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.base.BaseActivity;
import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.ExchangeActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.im.activity.ChatAndSmsConversationListActivity;
import com.welnelio.exchange2.im.cache.ChatManager;
import com.welnelio.pim.Dial2Activity;
import com.welnelio.pim.PimActivity;
import com.welnelio.pim.dao.CallLogDao;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.service.SyncCallLogService;
import com.welnelio.util.CallLogManager;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.ThemeManager;

import java.util.Timer;

/**
 * Start screen. A fresh install shows progress and a countdown. Otherwise a welcome image is
 * shown, then a timer or the upgrade dialog moves on. Every path ends in launchMainScreen.
 */
public class MainActivity extends BaseActivity {
	CallLogDao callLogStore;
	ExchangeApp app;
	Handler handler = null;
	/**
	 * Milliseconds left in the fresh-install countdown. CountdownTask lowers it by 500 per tick.
	 */
	long countdownDelay = 5000;
	/**
	 * Null until checkVersion runs, which sets both flags together.
	 */
	private Boolean freshInstall = null;
	private Boolean upgraded = null;
	private ConfigDao settings;

	final void startServices() {
		sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_START_SERVICE"));
		ChatManager.getInstance().syncAliasTags();
		sendBroadcast(new Intent(
				"com.welnelio.exchange2.im.service.IMCORESERVICE"));
	}

	/**
	 * Runs on the main thread when the handler gets message 1000. It applies the theme and
	 * requests the account list after an install or upgrade if no accounts are stored. It then
	 * opens the start screen chosen in settings and closes this activity.
	 */
	final void launchMainScreen() {
		ThemeManager themeManager = ThemeManager.getInstance(this);
		String theme = settings.getValue(ConfigKey.Theme);
		// "[random]" uses whatever package ThemeManager finds, falling back to the app's own
		// package when it finds none.
		if (theme.equalsIgnoreCase("[random]")) {
			String pkg = themeManager.findThemePackage();
			if (pkg == null)
				themeManager.setThemePackage("com.welnelio.exchange2");
			else
				themeManager.setThemePackage(pkg);
		} else if (!theme.equals(themeManager.getThemePackage())) {
			themeManager.setThemePackage(theme);
		}
		if (isFreshInstall() || isUpgraded()) {
			AccountDao store = new AccountDao(this.app.getDatabase());
			if (store.countAccounts() == 0)
				sendBroadcast(new Intent(
						"com.welnelio.broadcast.ACTION_GET_ACCOUNT_LIST2"));
		}
		Intent intent;
		// A non-numeric setting throws NumberFormatException. Any value other than 0, 1 or 3 opens
		// ExchangeActivity.
		switch (Integer.parseInt(settings.getValue(ConfigKey.AppFirst))) {
		case 3:
			// 拨号
			intent = new Intent(this, Dial2Activity.class);
			break;
		case 1:
			// 通讯录
			intent = new Intent(this, PimActivity.class);
			break;
		case 0:
			// 信息
			intent = new Intent(this, ChatAndSmsConversationListActivity.class);
			break;
		default:
			// 总机
			intent = new Intent(this, ExchangeActivity.class);
			break;
		}
		startActivity(intent);
		finish();
	}

	private void startCountdown() {
		Timer timer = new Timer();
		// First tick after 500 ms, then every 500 ms. The task cancels its own timer.
		timer.schedule(new CountdownTask(this, timer), 500, 500);
	}

	final void startFinishTimer() {
		Timer timer = new Timer();
		timer.schedule(new FinishTask(this, timer), 500, 500);
	}

	private void runInitialSync() {
		SystemDao config = new SystemDao(this.app.getDatabase());
		ContactDao contactDao = new ContactDao(this.app.getDatabase());
		ContactQueryHelper contactQueryHelper = new ContactQueryHelper(
				this.getContentResolver());
		CallLogManager callLogManager = new CallLogManager(
				this.app.getDatabase());
		String cfgPimSyncFull = config.getValue(SystemKey.PimSyncFull);
		// An empty PimSyncFull value starts the full sync. The thread is not waited on.
		if (cfgPimSyncFull.equals(""))
			new Thread(new InitSyncTask(this, contactDao, contactQueryHelper,
					callLogManager)).start();
	}

	private void startSyncService() {
		Intent intent = new Intent(this, SyncCallLogService.class);
		startService(intent);
	}

	/**
	 * The first call also stores the current version, so a fresh install is reported on one launch
	 * only.
	 */
	private boolean isFreshInstall() {
		if (freshInstall == null)
			checkVersion();

		return freshInstall.booleanValue();
	}

	private boolean isUpgraded() {
		if (upgraded == null)
			checkVersion();

		return upgraded.booleanValue();
	}

	@SuppressLint("UseValueOf")
	private void checkVersion() {
		SystemDao settings = new SystemDao(this.app.getDatabase());
		String lastVersion = settings.getValue(SystemKey.AppVersion);
		DeviceInfo deviceInfo = new DeviceInfo(this.app);
		String currentVersion = deviceInfo.getVersionName();
		if (lastVersion.equals("")) {
			freshInstall = new Boolean(true);
			upgraded = new Boolean(false);
		} else {
			freshInstall = new Boolean(false);
			upgraded = new Boolean(!lastVersion.equals(currentVersion));
		}
		if (!lastVersion.equals(currentVersion)) {
			// Remember the current version for the next comparison
			settings.setValue(SystemKey.AppVersion, currentVersion);
		}
	}

	// 创建快捷方式
	private void createShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);// 是否重复，是否可以建立
		ComponentName comp = new ComponentName(this.getPackageName(),
				this.getClass().getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		this.sendBroadcast(shortcut);
		// Also asks the launcher to remove a shortcut with the fixed label "总机服务 2" that points to
		// this same component.
		this.removeShortcut();
	}

	// 删除快捷方式
	private void removeShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "总机服务 2");
		ComponentName comp = new ComponentName(this.getPackageName(),
				this.getClass().getName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));
		this.sendBroadcast(shortcut);

	}

	// 快捷方式 end
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		try {
			this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
			this.app = (ExchangeApp) this.getApplication();
			this.settings = new ConfigDao(this.app.getDatabase());
			this.callLogStore = new CallLogDao(this.app.getDatabase());

			// The theme is set and the DAOs are built before super.onCreate and setContentView.
			super.onCreate(savedInstanceState);

			setContentView(R.layout.main);

			View mainView = this.getWindow().getDecorView();
			ImageView imageView = (ImageView) findViewById(R.id.main_image);
			TextView textView = (TextView) findViewById(R.id.main_text);
			LinearLayout controlLayout = (LinearLayout) findViewById(R.id.main_control);

			// The handler must exist before the click listener or any timer can send messages to
			// it.
			handler = new MessageHandler(this, textView);
			controlLayout.setOnClickListener(new StartClickListener(this));

			if (isFreshInstall()) {
				createShortcut();
				mainView.setBackgroundDrawable(new BitmapDrawable(CommonUtils
						.decodeRawBitmap(this, R.drawable.install_bg)));
				imageView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(CommonUtils.decodeRawBitmap(this,
						R.drawable.install));
				textView.setText("正在初始化 ...");
				runInitialSync();
				startSyncService();
				startServices();
				startCountdown();
			} else {
				mainView.setBackgroundDrawable(new BitmapDrawable(CommonUtils
						.decodeRawBitmap(this, R.drawable.welcome)));
				imageView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				if (isUpgraded()) {
					// 创建快捷方式
					createShortcut();
					new AlertDialog.Builder(this)
							.setTitle(R.string.dialog_title)
							.setMessage(R.string.app_first_message)
							.setCancelable(false)
							.setPositiveButton(R.string.dialog_ok,
									new FirstRunDialogListener(this)).show();
				} else {
					this.startServices();
					this.startFinishTimer();
				}
				new CallLogSyncTask(this).execute();
			}
			ContactUtils.broadcastOpenClient(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
