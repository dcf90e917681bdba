/*
 * Shows a menu of fifteen entries, each an icon, a title and an Intent for another screen, through
 * MoreMenuAdapter. onCreate sets up the DAOs, the item list and the adapter. onResume then reloads
 * two show-mark flags from the settings cache, refills the list in place and reattaches the
 * adapter, so onCreate must have run first. From onCreate to onDestroy the activity also observes
 * the shared ChatAndSmsCache, and every notification re-marks the toolbar's more button and
 * refreshes its badges.
 */
package com.welnelio.other;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.welnelio.base.ExchangeApp;
import com.welnelio.assistant.activity.AssistantExchangeListActivity;
import com.welnelio.base.DoubleBackExitActivity;
import com.welnelio.calendar2.activity.CalendarActivity;
import com.welnelio.control.StyleListView;
import com.welnelio.control.ToolbarHome;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.DownloadContactsActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.RecoveryActivity;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ChangedCacheDao;
import com.welnelio.exchange2.im.activity.ChatAndSmsSendActivity;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.model.CheckRecord;
import com.welnelio.exchange2.sync.SecretaryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 更多功能菜单界面Activity
 */
public class MoreActivity extends DoubleBackExitActivity implements Observer {
	/**
	 * Created once over moreItems; because buildItems refills that same list object in place, the
	 * adapter shows the new entries without being rebuilt.
	 */
	private MoreMenuAdapter moreAdapter;
	private StyleListView moreList;
	/**
	 * Each element is a HashMap with keys "icon", "text" and "intent"; emptied and refilled by
	 * buildItems on every resume.
	 */
	private ArrayList moreItems;
	private Resources resources;
	
	private ChatAndSmsCache imManager;

	AccountDao accountDao;
	ChangedCacheDao settingDao;

	/**
	 * Both flags start false and are only changed in onResume from the cached show_mark records.
	 */
	boolean showDeptMark = false;
	boolean showScheduleMark = false;

	/**
	 * 添加更多项到菜单列表对象
	 */
	private void buildItems() {

		// 准备icon图标对象
		Drawable[] icon = { resources.getDrawable(R.drawable.ic_more_sync),
				resources.getDrawable(R.drawable.ic_more_recovery),
				resources.getDrawable(R.drawable.ic_more_share),
				resources.getDrawable(R.drawable.ic_more_calendar),
				resources.getDrawable(R.drawable.ic_more_calendar_assistant),
				resources.getDrawable(R.drawable.ic_more_telmeeting),
				SecretaryHelper.getSecretaryIcon(this),
				resources.getDrawable(R.drawable.ic_more_account),
				resources.getDrawable(R.drawable.ic_more_setting),
				resources.getDrawable(R.drawable.ic_more_extend),
				resources.getDrawable(R.drawable.ic_more_extend),
				resources.getDrawable(R.drawable.ic_more_update),
				resources.getDrawable(R.drawable.ic_more_restore),
				resources.getDrawable(R.drawable.ic_more_feedback),
				resources.getDrawable(R.drawable.ic_more_about) };

		// 准备text标题
		String[] text = { getString(R.string.more_item_sync),
				getString(R.string.more_item_recovery),
				getString(R.string.more_item_share),
				getString(R.string.more_item_calendar),
				getString(R.string.more_item_calendar_assistant),
				getString(R.string.more_item_telmeeting),
				getString(R.string.more_item_secretary),
				getString(R.string.more_item_account),
				getString(R.string.more_item_setting),
				getString(R.string.more_item_plug),
				getString(R.string.more_item_plug_manager),
				getString(R.string.more_item_update),
				getString(R.string.more_item_restore),
				getString(R.string.more_item_feedback),
				getString(R.string.more_item_about) };

		Intent shareIntent = new Intent(this,
				ChatAndSmsSendActivity.class);
		// The share screen gets a title and a prefilled message; the message is the share text
		// followed by one space.
		shareIntent.putExtra("ChatAndSmsReceiveTitle", getString(R.string.more_item_share));
		shareIntent.putExtra("ChatAndSmsReceiveContent",
				getString(R.string.app_share_sms) + " ");

		// 准备每一个选择项的跳转意图
		Intent[] intent = {
				new Intent(this, DownloadContactsActivity.class),
				new Intent(this, RecoveryActivity.class), shareIntent,
				new Intent(this, CalendarActivity.class),
				new Intent(this, AssistantExchangeListActivity.class),
				new Intent(this, TelMeetingActivity.class),
				new Intent(this, SecretaryActivity.class),
				new Intent(this, AccountListActivity.class),
				new Intent(this, SettingActivity.class),
				new Intent(this, PlugActivity.class),
				new Intent(this, PlugManagerActivity.class),
				new Intent(this, SoftUpdateActivity.class),
				new Intent(this, RestoreActivity.class),
				new Intent(this, SoftFeedbackActivity.class),
				new Intent(this, AboutActivity.class) };

		// 组装Adapter数据项集合
		moreItems.clear();

		// icon, text and intent are parallel arrays matched by index, so a new entry must go at
		// the same position in all three. The loop runs over icon.length, so intent needs at least
		// that many elements. An entry is added only if its Intent is non-null; every element here
		// is constructed, so all fifteen are shown.
		for (int i = 0; i < icon.length; i++) {
			if (intent[i] != null) {
				HashMap item = new HashMap();
				item.put("icon", icon[i]);
				item.put("text", text[i]);
				item.put("intent", intent[i]);
				moreItems.add(item);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more);

		// Registers on the shared cache; the matching removeObserver in onDestroy stops the cache
		// from keeping and calling a destroyed activity.
		imManager = ChatAndSmsCache.getInstance(this);
		imManager.addObserver(this);
		 
		resources = this.getResources();

		accountDao = new AccountDao(ExchangeApp.getInstance().getDatabase());
		settingDao = new ChangedCacheDao(ExchangeApp.getInstance().getDatabase());

		moreItems = new ArrayList();

		// The adapter is only built here; it is attached to moreList in onResume, after the first
		// buildItems call.
		moreAdapter = new MoreMenuAdapter(this, this, moreItems,
				R.layout.more_item);
		moreList = (StyleListView) findViewById(R.id.more_list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		imManager.removeObserver(this);
	}
	
	@Override
	protected void onResume() {
		// Any exception, including one from super.onResume, is only printed, which can leave the
		// menu unbound or showing old entries.
		try {
			super.onResume();

			// 更新日程与部门通讯录提示信息标记
			if (accountDao.getDefaultAccount() != null) {
				// Without a default account neither flag is touched, so both keep their previous
				// values.
				CheckRecord record = settingDao.getCache("more_schedule",
						"show_mark");
				// A missing record means no mark; otherwise only the exact string "1" turns the
				// mark on, so null or "0" give false.
				if (record == null) {
					this.showScheduleMark = false;
				} else {
					this.showScheduleMark = ("1".equals(record.privateData));
				}

				record = settingDao.getCache("more_dept", "show_mark");
				if (record == null) {
					this.showDeptMark = false;
				} else {
					this.showDeptMark = ("1".equals(record.privateData));
				}
			}

			// 首先构造更多选项项目集合对象
			buildItems();
			// 将更多选项项目集合对象设置到Adapter
			moreList.setAdapter(this.moreAdapter);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Called by ChatAndSmsCache on each notification; observable and data are ignored and only
		// the toolbar is refreshed.
		onToolbarResume();
	}

	@Override
	public void onToolbarResume() {
		Log.d("MoreActivity", "toolbar resume.");
		ToolbarHome toolbarHome = (ToolbarHome) findViewById(R.id.exchange_toolbar_home);
		View moreIcon = toolbarHome.findViewById(R.id.toolbar_home_more);
		// Gives the more tab the current-page background before the badges are recounted.
		moreIcon.setBackgroundResource(R.drawable.toolbar_home_current);

		toolbarHome.refreshBadges();
	}

}
