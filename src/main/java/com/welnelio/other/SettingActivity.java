/*
 * Settings screen that reads each option from a ConfigDao store, shows it as a label or a switch
 * image, and writes changes back. onCreate binds the views and then calls initData, loadSettings
 * and initEvents in that order. initData builds maps from display names in string-array resources
 * to stored codes, and reads the switch flags. loadSettings turns stored codes back into labels,
 * saving the first option as the default when a code matches nothing. The context-menu handlers
 * use the same name arrays and maps, and they persist each pick as soon as it is made.
 */
package com.welnelio.other;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;

import java.util.HashMap;

/**设置页面*/
public class SettingActivity extends SimCheckActivity {
	
	boolean active = true;
	
	private Titlebar titlebar;
	/**默认首页界面-文本*/
	private TextView firstText;
	/**中短号码顺拨设置-文本*/
	TextView diallistText;
	/**交换机号码查询设置-文本*/
	private TextView exchangeSearchText;
	/**短信号码前缀设置-文本*/
	TextView smsPrefixText;
	
	/**开启深夜免打扰功能-文本*/
	TextView sleepText;
	/**开启热点科室通知-开关*/
	ImageView hotDeptSwitchImage;
	
	/**Preferencec接口*/
	ConfigDao preferences;
	/**默认首页界面-取值*/
	private HashMap<String, String> appFirstValues;
	/**默认首页界面-数组*/
	private String[] appFirstNames;
	/**中短号码顺拨设置-取值*/
	private HashMap<String, String> dialListValues;
	/**中短号码顺拨设置-数组*/
	String[] dialListNames;
	/**交换机号码查询设置-取值*/
	private HashMap<String, String> exchangeSearchValues;
	/**交换机号码查询设置-数组*/
	private String[] exchangeSearchNames;
	/**中短号码顺拨设置-已选*/
	boolean[] dialListChecked={false,false,false};
	
	/**科室通知设置，是否开启-开关*/
	ImageView deptNoticeImage;

	/**科室通知设置，是否开启-状态*/
	boolean deptNoticeEnabled;
	
	/**
	 * Display names from setting_deptInterval, mapped to the codes stored under
	 * ConfigKey.DeptInterval. The names array keeps menu order, so one index picks both the name
	 * and its code.
	 */
	private HashMap<String, String> deptIntervalValues;
	private String[] deptIntervalNames;
	private TextView deptIntervalText;
	
	/**同步通知设置，是否开启-开关*/
	ImageView syncNoticeImage;

	/**同步通知设置，是否开启-状态*/
	boolean syncNoticeEnabled;
	
	/**
	 * Same pairing for setting_syncInterval and ConfigKey.SyncInterval, with six entries.
	 */
	private HashMap<String, String> syncIntervalValues;
	private String[] syncIntervalNames;
	private TextView syncIntervalText;
	
	/**新版提醒，是否开启-开关*/
	ImageView versionNoticeImage;

	/**是否开启新版提醒-状态*/
	boolean versionNoticeEnabled;
	
	/**
	 * Same pairing for setting_versionInterval and ConfigKey.VersionInterval, with four entries.
	 */
	private HashMap<String, String> versionIntervalValues;
	private String[] versionIntervalNames;
	private TextView versionIntervalText;

	/**获取初始数据*/
	private void initData(){
		// Created lazily, so repeated calls reuse one store.
		if(preferences==null){
			preferences = new ConfigDao(ExchangeApp.getInstance().getDatabase());
		}
		// Each map and its array are filled together and only once, while the null check holds.
		if(appFirstValues==null){
			//全部-Xml
			appFirstNames = getResources().getStringArray(
					R.array.setting_appFirst);
			appFirstValues = new HashMap<String, String>();
			// The array index decides the code. Name 0 stores "3" and names 1 to 3 store "0" to
			// "2", so the resource array needs at least four entries or this throws.
			appFirstValues.put(appFirstNames[0], "3");
			appFirstValues.put(appFirstNames[1], "0");
			appFirstValues.put(appFirstNames[2], "1");
			appFirstValues.put(appFirstNames[3], "2");
		}
		if(dialListValues==null){
			//全部-Xml
			dialListNames = getResources().getStringArray(
					R.array.setting_dialList);
			dialListValues = new HashMap<String, String>();
			dialListValues.put(dialListNames[0], "1");
			dialListValues.put(dialListNames[1], "2");
			dialListValues.put(dialListNames[2], "3");
		}
		if(exchangeSearchValues==null){
			//页面数据-Xml
			exchangeSearchNames = getResources().getStringArray(
					R.array.setting_exchangeSearch);
			exchangeSearchValues = new HashMap<String, String>();
			exchangeSearchValues.put(exchangeSearchNames[0], "0");
			exchangeSearchValues.put(exchangeSearchNames[1], "1");
		}
		// The switch flags are re-read on every call, unlike the maps. Boolean.parseBoolean gives
		// false for null or for any text other than "true" (case ignored).
		deptNoticeEnabled = Boolean.parseBoolean(preferences.getValue(ConfigKey.DeptNotice));
		if (deptIntervalValues == null) {
			// 页面数据-Xml
			deptIntervalNames = getResources().getStringArray(
					R.array.setting_deptInterval);
			deptIntervalValues = new HashMap<String, String>();
			deptIntervalValues.put(deptIntervalNames[0], "24");
			deptIntervalValues.put(deptIntervalNames[1], "48");
			deptIntervalValues.put(deptIntervalNames[2], "72");
			deptIntervalValues.put(deptIntervalNames[3], "168");
		}
		syncNoticeEnabled = Boolean.parseBoolean(preferences.getValue(ConfigKey.SyncNotice));
		if (syncIntervalValues == null) {
			// 页面数据-Xml
			syncIntervalNames = getResources().getStringArray(
					R.array.setting_syncInterval);
			syncIntervalValues = new HashMap<String, String>();
			syncIntervalValues.put(syncIntervalNames[0], "1");
			syncIntervalValues.put(syncIntervalNames[1], "4");
			syncIntervalValues.put(syncIntervalNames[2], "12");
			syncIntervalValues.put(syncIntervalNames[3], "24");
			syncIntervalValues.put(syncIntervalNames[4], "72");
			syncIntervalValues.put(syncIntervalNames[5], "168");
		}
		versionNoticeEnabled = Boolean.parseBoolean(preferences.getValue(ConfigKey.VersionNotice));
		if (versionIntervalValues == null) {
			// 页面数据-Xml
			versionIntervalNames = getResources().getStringArray(
					R.array.setting_versionInterval);
			versionIntervalValues = new HashMap<String, String>();
			versionIntervalValues.put(versionIntervalNames[0], "72");
			versionIntervalValues.put(versionIntervalNames[1], "168");
			versionIntervalValues.put(versionIntervalNames[2], "360");
			versionIntervalValues.put(versionIntervalNames[3], "720");
		}
		// Read here and used by loadSettings to pick the hot-department switch image.
		hotDeptSwitchEnabled = Boolean.parseBoolean(preferences.getValue(ConfigKey.HotDeptSwitch));
	}
	
	/**加载设置数据*/
	private void loadSettings(){
		// Reverse lookup: the names are scanned in order and the first name whose code equals the
		// stored value is shown. For example, a stored "0" shows appFirstNames[1].
		String preValue=preferences.getValue(ConfigKey.AppFirst);
		for(String name:appFirstNames){
			if(preValue.equals(appFirstValues.get(name))){
				firstText.setText(name);
				break;
			}
		}
		//设置默认值，设置默认展示文字
		if(firstText.getText().equals("")){
			//设置默认值
			preferences.setValue(ConfigKey.AppFirst, appFirstValues.get(appFirstNames[0]));
			// This is reached only when no name matched. An unknown code is then replaced by the
			// first option's code, "3", both in storage and on screen.
			firstText.setText(appFirstNames[0]);
		}
		
		preValue=preferences.getValue(ConfigKey.DialList);
		// Stored as a comma-separated list of codes. For example, "1,3" ticks dialListChecked[0]
		// and [2] and shows "name0, name2".
		String[] ids=preValue.split("\\,");
		StringBuilder textBuilder=null;
		for(int i=0;i<ids.length;i++){
			if(textBuilder==null){
				textBuilder = new StringBuilder();
			}else{
				// A ", " is added before every id after the first, even before an id that matches
				// no name.
				textBuilder.append(", ");
			}
			for(int j=0;j<dialListNames.length;j++){
				String name = dialListNames[j];
				if(ids[i].equals(dialListValues.get(name))){
					//加载勾选
					dialListChecked[j]=true;
					textBuilder.append(name);
					break;
				}
			}
		}
		// split always returns at least one element, so the loop runs at least once and
		// textBuilder is not null here.
		diallistText.setText(textBuilder);
		
		
		// Same lookup as the first-page option. When nothing matches, the default stored is the
		// first name's code, "0".
		preValue=preferences.getValue(ConfigKey.ExchangeSearch);
		for(String name:exchangeSearchNames){
			if(preValue.equals(exchangeSearchValues.get(name))){
				exchangeSearchText.setText(name);
				break;
			}
		}
		//设置默认值，设置默认展示文字
		if(exchangeSearchText.getText().equals("")){
			//设置默认值
			preferences.setValue(ConfigKey.ExchangeSearch, exchangeSearchValues.get(exchangeSearchNames[0]));
			exchangeSearchText.setText(exchangeSearchNames[0]);
		}
		
		preValue = preferences.getValue(ConfigKey.SmsPrefix);
		// A stored "DEFAULT" shows the default label; any other value is shown as stored.
		if (preValue.equals("DEFAULT")) {
			smsPrefixText.setText("默认");
		} else {
			smsPrefixText.setText(preValue);
		}
		//设置科室通知开关
		deptNoticeImage.setImageResource(deptNoticeEnabled ? R.drawable.switch_on : R.drawable.switch_off);
		//加载通知间隔
		preValue = preferences.getValue(ConfigKey.DeptInterval);
		// Same lookup for the department interval. When nothing matches, "24" (the first name's
		// code) is stored.
		for (String name : deptIntervalNames) {
			if (preValue.equals(deptIntervalValues.get(name))) {
				deptIntervalText.setText(name);
				break;
			}
		}
		// 设置默认值，设置默认展示文字
		if (deptIntervalText.getText().equals("")) {
			// 设置默认值
			preferences.setValue(ConfigKey.DeptInterval,
					deptIntervalValues.get(deptIntervalNames[0]));
			deptIntervalText.setText(deptIntervalNames[0]);
		}
		
		//设置同步通知开关
		syncNoticeImage.setImageResource(syncNoticeEnabled ? R.drawable.switch_on : R.drawable.switch_off);
		//加载通知间隔
		preValue = preferences.getValue(ConfigKey.SyncInterval);
		for (String name : syncIntervalNames) {
			if (preValue.equals(syncIntervalValues.get(name))) {
				syncIntervalText.setText(name);
				break;
			}
		}
		// 设置默认值，设置默认展示文字
		if (syncIntervalText.getText().equals("")) {
			// 设置默认值
			preferences.setValue(ConfigKey.SyncInterval,
					syncIntervalValues.get(syncIntervalNames[0]));
			syncIntervalText.setText(syncIntervalNames[0]);
		}
		
		//设置新版提醒通知开关
		versionNoticeImage.setImageResource(versionNoticeEnabled ? R.drawable.switch_on : R.drawable.switch_off);
		//加载通知间隔
		preValue = preferences.getValue(ConfigKey.VersionInterval);
		for (String name : versionIntervalNames) {
			if (preValue.equals(versionIntervalValues.get(name))) {
				versionIntervalText.setText(name);
				break;
			}
		}
		// 设置默认值，设置默认展示文字
		if (versionIntervalText.getText().equals("")) {
			// 设置默认值
			preferences.setValue(ConfigKey.VersionInterval,
					versionIntervalValues.get(versionIntervalNames[0]));
			versionIntervalText.setText(versionIntervalNames[0]);
		}
		
		//设置深夜免打扰
		preValue=preferences.getValue(ConfigKey.Sleep);
		// Split on "|". For example, "1|22:00|07:00" shows "22:00 至 07:00".
		String[] sleeps=preValue.split("\\|");
		// Only "1" in the first field turns the feature on, and the stored value then needs at
		// least three fields.
		if(sleeps[0].equals("1")){
			sleepText.setText(sleeps[1]
					+ " 至 " + sleeps[2]);
		}else{
			sleepText.setText("关闭");
		}
		
		//设置热点科室通知
		hotDeptSwitchImage.setImageResource(hotDeptSwitchEnabled ? R.drawable.switch_on : R.drawable.switch_off);
	}
	
	private LinearLayout firstLayout;
	private LinearLayout diallistLayout;
	private LinearLayout exchangeSearchLayout;
	private LinearLayout smsPrefixLayout;
	private LinearLayout deptNoticeLayout;
	private LinearLayout syncNoticeLayout;
	private LinearLayout versionNoticeLayout;

	private LinearLayout sleepLayout;
	/**初始化事件*/
	private void initEvents(){
		// 标头部分
		titlebar.setBackOnClickListener(new SettingCloseClickListener(this));
		// 默认首页界面-菜单
		registerForContextMenu(firstLayout);
		// Clicking opens the context menu registered above. onCreateContextMenu chooses its items
		// by this layout's id.
		firstLayout.setOnClickListener(new SettingContextMenuOpenListener(this));
		// 中短号码顺拨设置-弹框
		diallistLayout.setOnClickListener(new DialListSettingClickListener(this));
		// 交换机号码查询设置-菜单
		registerForContextMenu(exchangeSearchLayout);
		exchangeSearchLayout.setOnClickListener(new SettingMenuTriggerListener(this));
		// 短信号码前缀设置-弹窗
		smsPrefixLayout.setOnClickListener(new SmsPrefixClickListener(this));
		// 科室通知设置-菜单
		registerForContextMenu(deptNoticeLayout);
		deptNoticeLayout.setOnClickListener(new SettingMenuTriggerListener2(this));
		// The switch image has its own listener, separate from the row click that opens the
		// interval menu.
		deptNoticeImage.setOnClickListener(new DeptNoticeToggleListener(this));
		// 同步通知设置-菜单
		registerForContextMenu(syncNoticeLayout);
		syncNoticeLayout.setOnClickListener(new SettingMenuTriggerListener3(this));
		syncNoticeImage.setOnClickListener(new SyncNoticeToggleListener(this));
		// 新版提醒-菜单
		registerForContextMenu(versionNoticeLayout);
		versionNoticeLayout.setOnClickListener(new SettingContextMenuClickListener(this));
		versionNoticeImage.setOnClickListener(new VersionNoticeToggleListener(this));
		//开启深夜免打扰功能
		sleepLayout.setOnClickListener(new SleepSettingClickListener(this));
		
		//开启热点科室通知
		hotDeptSwitchImage.setOnClickListener(new HotDeptSwitchToggleListener(this));
	}

	boolean hotDeptSwitchEnabled;
	/**重写菜单创建事件*/
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The clicked view's id selects which option list fills the menu. Views with other ids get
		// no items here.
		switch(view.getId()){
		case R.id.setting_first_layout:
			menu.setHeaderTitle(R.string.setting_item_first);
			for(int i=0;i<appFirstNames.length;i++){
				// Item id = 1000 + index, with one block of 1000 ids per menu, so
				// onContextItemSelected can recover both the menu and the index. For example, the
				// third first-page option gets id 1002. Each menu must stay under 1000 entries.
				menu.add(0, 1000+i, i, appFirstNames[i]);
			}
			break;
		case R.id.setting_exchangesearch_layout:
			menu.setHeaderTitle(R.string.setting_item_exchangesearch);
			for(int i=0;i<exchangeSearchNames.length;i++){
				menu.add(0, 2000+i, i, exchangeSearchNames[i]);
			}
			break;
		case R.id.setting_dept_notice_layout:
			menu.setHeaderTitle(R.string.setting_item_dept_interval);
			for(int i=0;i<deptIntervalNames.length;i++){
				menu.add(0, 3000+i, i, deptIntervalNames[i]);
			}
			break;
		case R.id.setting_sync_notice_layout:
			menu.setHeaderTitle(R.string.setting_item_sync_interval);
			for(int i=0;i<syncIntervalNames.length;i++){
				menu.add(0, 4000+i, i, syncIntervalNames[i]);
			}
			break;
		case R.id.setting_version_notice_layout:
			menu.setHeaderTitle(R.string.setting_item_version_interval);
			for(int i=0;i<versionIntervalNames.length;i++){
				menu.add(0, 5000+i, i, versionIntervalNames[i]);
			}
			break;
		}
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	/**点击菜单事件*/
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The id range selects the option and the offset selects the name. For example, 4002 gives
		// syncIntervalNames[2], which stores "12".
		int id=item.getItemId();
		if(id>=1000&&id<2000){
			//默认首页界面-菜单
			preferences.setValue(ConfigKey.AppFirst, appFirstValues.get(appFirstNames[id-1000]));
			firstText.setText(appFirstNames[id-1000]);
		}else if(id>=2000&&id<3000){
			//交换机号码查询设置-菜单
			preferences.setValue(ConfigKey.ExchangeSearch, exchangeSearchValues.get(exchangeSearchNames[id-2000]));
			exchangeSearchText.setText(exchangeSearchNames[id-2000]);
		}else if(id>=3000&&id<4000){
			preferences.setValue(ConfigKey.DeptInterval,
					deptIntervalValues.get(deptIntervalNames[id - 3000]));
			deptIntervalText.setText(deptIntervalNames[id - 3000]);
		}else if(id>=4000&&id<5000){
			preferences.setValue(ConfigKey.SyncInterval,
					syncIntervalValues.get(syncIntervalNames[id - 4000]));
			syncIntervalText.setText(syncIntervalNames[id - 4000]);
		}else if(id>=5000){
			preferences.setValue(ConfigKey.VersionInterval,
					versionIntervalValues.get(versionIntervalNames[id - 5000]));
			versionIntervalText.setText(versionIntervalNames[id - 5000]);
		}
		return super.onContextItemSelected(item);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and the screen stays open with whatever was
		// already bound.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.setting);
			// 标题部分
			titlebar = (Titlebar) this.findViewById(R.id.setting_titlebar);
			// 默认首页界面-菜单
			firstLayout = (LinearLayout) this.findViewById(R.id.setting_first_layout);
			firstText = (TextView) this.findViewById(R.id.setting_first_text);
			// 中短号码顺拨设置-弹框
			diallistLayout = (LinearLayout) this.findViewById(R.id.setting_diallist_layout);
			diallistText = (TextView) this.findViewById(R.id.setting_diallist_text);
			// 交换机号码查询设置-菜单
			exchangeSearchLayout = (LinearLayout) this
					.findViewById(R.id.setting_exchangesearch_layout);
			exchangeSearchText = (TextView) this
					.findViewById(R.id.setting_exchangesearch_text);
			// 短信号码前缀设置-弹框
			smsPrefixLayout = (LinearLayout) this
					.findViewById(R.id.setting_smsprefix_layout);
			smsPrefixText = (TextView) this
					.findViewById(R.id.setting_smsprefix_text);
			// 科室通知设置-开关
			deptNoticeLayout = (LinearLayout) this
					.findViewById(R.id.setting_dept_notice_layout);
			deptNoticeImage = (ImageView) this
					.findViewById(R.id.setting_dept_notice_image);
			deptIntervalText = (TextView) this.findViewById(R.id.setting_dept_interval_text);
			// 同步通知设置-开关
			syncNoticeLayout = (LinearLayout) this
					.findViewById(R.id.setting_sync_notice_layout);
			syncNoticeImage = (ImageView) this
					.findViewById(R.id.setting_sync_notice_image);
			syncIntervalText = (TextView) this.findViewById(R.id.setting_sync_interval_text);
			//新版提醒开关
			versionNoticeLayout = (LinearLayout) this
					.findViewById(R.id.setting_version_notice_layout);
			versionNoticeImage = (ImageView) this
					.findViewById(R.id.setting_version_notice_image);
			versionIntervalText = (TextView) this.findViewById(R.id.setting_version_interval_text);
			
			//深夜免打扰
			sleepLayout = (LinearLayout) this
					.findViewById(R.id.setting_sleep_layout);
			sleepText = (TextView) this.findViewById(R.id.setting_sleep_text);
			//热点科室通知
			hotDeptSwitchImage = (ImageView) this.findViewById(R.id.setting_hot_dept_switch_image);
			// The order matters: loadSettings needs both the bound views and the maps from
			// initData, and the listeners are attached only after the labels are filled.
			initData();
			loadSettings();
			initEvents();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
