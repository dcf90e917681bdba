/*
 * Lets the user pick contacts and departments from three tabs: tab 1 lists items built by
 * ChatAndSmsCache, tab 2 browses an Exchange directory by keyword and department, and tab 3 lists
 * phone contacts. It hands the picks to ChatAndSmsSendActivity. The directory position lives in
 * contactAdapter.keyword, which is empty at the top list, and contactAdapter.tag, a department id
 * that is empty when no department is open. reloadContacts and filterContacts both read tabType,
 * keyword and tag to choose a DAO query and set contactAdapter.mode to match. Selections sit in
 * selectedDepts and selectedContacts, are restored from intent extras on resume and leave through
 * sendSelection; onCreate must run initViews before bindListeners, which uses what initViews
 * creates.
 */
package com.welnelio.exchange2.im.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.im.adapter.ContactAdapter;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.cache.ContactSortComparator;
import com.welnelio.exchange2.im.model.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatAndSmsMultiChooseContactsActivity extends SimCheckActivity {
	// 联系人选择最大数
	public final static int MAX_CHOOSER_SIZE = 50;

	private ListView contactListView;
	ContactAdapter contactAdapter;
	/**
	 * Current list for the adapter; null only before initViews, and filterContacts does nothing
	 * while it is null.
	 */
	List contacts = null;

	private Button backButton;
	public Button finishButton;

	private ChatAndSmsCache conversationManager = null;
	private ImageView emptyView;

	Button recentTabButton;
	Button exchangeTabButton;
	Button pimTabButton;

	/**
	 * 1, 2 or 3 select the tab's data source; bindListeners sets 2 and onDestroy resets it to 1.
	 */
	int tabType = 0; // 当前的tab

	public EditText searchEditText;
	Drawable searchIcon;
	Drawable clearIcon;

	/**
	 * Restored department ids are stored with the same string as key and value; only the values
	 * are sent on.
	 */
	public Map selectedDepts = null;
	/**
	 * Keyed by contact address, so two contacts with the same address occupy one entry.
	 */
	public Map selectedContacts = null;

	public DeptDao deptDao;
	public com.welnelio.exchange2.dao.ContactDao contactDao;
	public int deptOrderType = 0;
	private ConfigDao settingsDao;
	private ExchangeDao exchangeDao;
	public int pimOrderType = 0;
	private com.welnelio.pim.dao.ContactDao pimDao = null;

	/**
	 * When true, the next back press is swallowed and the flag is reset.
	 */
	boolean skipNextBack = false;

	private ContactSortComparator contactComparator = null;

	/**
	 * Synchronized, so calls from several threads run one at a time. Any tabType other than 1, 2
	 * or 3 leaves tmpContacts empty, and contacts becomes an empty list.
	 */
	final synchronized void filterContacts(String filterKey) {
		try {
			if (contacts != null) {
				List tmpContacts = new ArrayList();
				List filterContacts = new ArrayList();

				// 初始化
				switch (tabType) {
				case 1:
					// 最近会话/已选联系人
					tmpContacts = conversationManager.buildContactListItems();
					contactAdapter.mode = 1;
					break;
				case 2:
					// 所有Exchange联系人
					List tmpContactList;
					if (!TextUtils.isEmpty(filterKey)) {
						// A one-character key keeps the current list unchanged; database search
						// needs at least two characters.
						if (filterKey.length() > 1) {
							// Search scope code: 0 searches everything, 1 within keyword, 2 within
							// a department that has sub-departments, 3 within a leaf department.
							// Example: keyword "", key "ab" calls searchContactsForList("ab", "",
							// 0).
							if (contactAdapter.keyword.equals("")) {
								tmpContactList = contactDao
										.searchContactsForList(filterKey, "",
												0);
							} else {
								if (contactAdapter.tag.equals("")) {
									tmpContactList = contactDao
											.searchContactsForList(filterKey,
													contactAdapter.keyword,
													1);
								} else {
									String selectedTagId = contactAdapter.tag;
									if (deptDao.hasChildDepts(selectedTagId)) {
										tmpContactList = contactDao
												.searchContactsForList(
														filterKey,
														selectedTagId,
														2);
									} else {
										tmpContactList = contactDao
												.searchContactsForList(
														filterKey,
														selectedTagId,
														3);
									}

								}
							}
							contactAdapter.mode = 6;
						} else {
							tmpContactList = contacts;
						}
					} else {
						// With no key, this follows the same directory navigation as
						// reloadContacts.
						if (contactAdapter.keyword.equals("")) {
							tmpContactList = exchangeDao.getExchangeItems();
							contactAdapter.mode = 2;
						} else if (contactAdapter.tag.equals("")) {
							tmpContactList = deptDao.getDeptItems(
									contactAdapter.keyword, deptOrderType);
							contactAdapter.mode = 3;
						} else {
							String selectedTagName = contactAdapter.tag;
							if (deptDao.hasChildDepts(selectedTagName)) {
								// 展示子部门
								tmpContactList = deptDao.getSubDeptItems(
										contactAdapter.keyword, selectedTagName,
										deptOrderType);

								contactAdapter.mode = 3;
							} else {
								// 展示部门联系人
								tmpContactList = contactDao
										.listContactsByExchangeAndDept(
												contactAdapter.keyword,
												selectedTagName, deptOrderType);
								contactAdapter.mode = 4;
							}
						}
					}
					// 该tab的结果不再经过下面的关键字过滤
					contacts = tmpContactList;
					return;
				case 3:
					// 手机通讯录
					tmpContacts = pimDao.loadContacts(pimOrderType);
					contactAdapter.mode = 5;
					break;
				}

				// 过滤联系人
				if (!TextUtils.isEmpty(filterKey)) {
					for (Iterator i = tmpContacts.iterator(); i.hasNext();) {
						Contact c = (Contact) i.next();
						// Only sortKey is lowercased; name and address are compared to the key as
						// given.
						if (c.sortKey.toLowerCase(Locale.getDefault()).contains(
								filterKey)
								|| c.name.contains(filterKey)
								|| c.address.contains(filterKey)) {
							filterContacts.add(c);
						}
					}
					tmpContacts = filterContacts;
				}

				contacts = tmpContacts;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		contactComparator = new ContactSortComparator();

		contacts = new ArrayList();
		selectedDepts = new HashMap();
		selectedContacts = new HashMap();

		// 初始化界面组件
		recentTabButton = (Button) findViewById(R.id.chatandsms_tab_btn_recently);
		exchangeTabButton = (Button) findViewById(R.id.chatandsms_tab_btn_exchange);
		pimTabButton = (Button) findViewById(R.id.chatandsms_tab_btn_pim);

		searchEditText = (EditText) findViewById(R.id.chatandsms_search_edittext);
		searchIcon = getResources().getDrawable(R.drawable.ic_search_default);
		clearIcon = getResources().getDrawable(R.drawable.ic_search_clear);

		contactListView = (ListView) findViewById(R.id.chatandsms_multi_choose_listveiw);
		emptyView = (ImageView) findViewById(R.id.chatandsms_multi_choose_listveiw_empty);
		contactListView.setEmptyView(emptyView);
		finishButton = (Button) findViewById(R.id.chatandsms_multi_choose_btn_finish);
		backButton = (Button) findViewById(R.id.chatandsms_multi_choose_btn_back);

		conversationManager = ChatAndSmsCache.getInstance(this);
		settingsDao = new ConfigDao(com.welnelio.base.ExchangeApp.getInstance().getDatabase());
		exchangeDao = new ExchangeDao(com.welnelio.base.ExchangeApp.getInstance().getDatabase());
		deptDao = new DeptDao(com.welnelio.base.ExchangeApp.getInstance().getDatabase());
		contactDao = new com.welnelio.exchange2.dao.ContactDao(
				com.welnelio.base.ExchangeApp.getInstance().getDatabase());
		// parseInt throws on a missing or non-numeric setting; onCreate's catch then skips the
		// rest of initViews and all of bindListeners.
		deptOrderType = Integer.parseInt(settingsDao.getValue(ConfigKey.DeptOrderType));
		pimOrderType = Integer.parseInt(settingsDao.getValue(ConfigKey.PimOrderType));
		pimDao = new com.welnelio.pim.dao.ContactDao(
				com.welnelio.base.ExchangeApp.getInstance().getDatabase());
		// The adapter receives the initial empty list; reloadContacts later swaps in real data
		// through setContacts.
		contactAdapter = new ContactAdapter(this, contacts);
		contactListView.setAdapter(contactAdapter);
	}

	private void bindListeners() {
		// 默认显示通讯录
		tabType = 2;
		recentTabButton.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		exchangeTabButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.chatandsms_tab_bg_press));
		pimTabButton.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));

		// 搜索提示
		searchEditText.setHint(getString(R.string.search_hint_pinyin_name_tips));

		// 设置当前关键词和TAG
		contactAdapter.keyword = "";
		contactAdapter.tag = "";

		// 显示可选的联系人数
		finishButton.setText(String.format(
				getString(R.string.chat_multi_choose_btn_finish),
				selectedContacts.size(), MAX_CHOOSER_SIZE));

		recentTabButton
				.setOnClickListener(new AllContactsTabClickListener(this));
		exchangeTabButton.setOnClickListener(new PinyinTabClickListener(this));
		pimTabButton.setOnClickListener(new PimTabClickListener(this));
		searchEditText.setOnClickListener(new SearchClickListener(this));
		searchEditText.addTextChangedListener(new ContactSearchTextWatcher(
				this));
		searchEditText.setOnTouchListener(new ContactSearchTouchListener(this));
		contactListView.setOnItemClickListener(new ContactItemClickListener(
				this));
		finishButton.setOnClickListener(new FinishClickListener(this));
		backButton.setOnClickListener(new ContactBackClickListener(this));
	}

	/**
	 * 进入发送页面
	 */
	final void sendSelection() {
		Intent sendIntent = new Intent(this, ChatAndSmsSendActivity.class);
		// These extra keys are the same ones handleIntentExtras reads, so selections round-trip
		// between this screen and the send screen.
		sendIntent.putStringArrayListExtra(
				"ChatAndSmsMultiChooseDeptId",
				collectDeptIds());
		sendIntent.putExtra("ChatAndSmsMultiChooseContacts",
				collectContacts());
		startActivity(sendIntent);
	}

	/**
	 * 收集已选择的部门ID
	 */
	private ArrayList collectDeptIds() {
		ArrayList selected = new ArrayList();
		Iterator ids = selectedDepts.keySet().iterator();
		while (ids.hasNext()) {
			// Adds the values, not the keys, and casts each to String.
			selected.add((String) selectedDepts.get(ids.next()));
		}

		return selected;
	}

	/**
	 * 收集已选择的联系人信息
	 */
	private ArrayList collectContacts() {
		ArrayList selected = new ArrayList();
		Iterator contacts = selectedContacts.keySet().iterator();
		while (contacts.hasNext()) {
			selected.add((Contact) selectedContacts.get(contacts.next()));
		}

		// 联系人排序
		Collections.sort(selected, contactComparator);

		return selected;
	}

	/**
	 * 清空已选择人
	 */
	private void clearSelection() {
		try {
			selectedDepts.clear();
			selectedContacts.clear();

			// 刷新列表
			reloadContacts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回上一步，处理逻辑在Tab中不同
	 */
	final void handleBack() {
		try {
			// One back press is consumed while skipNextBack is set.
			if (skipNextBack) {
				skipNextBack = false;
			} else {
				switch (tabType) {
				case 2:
					// 如果是Exchange联系人的部门树，处理返回逻辑
					if (contactAdapter.keyword.equals("")) {
						// 联系人列表直接返回上一页
						sendSelection();
						return;
					}

					// Inside an exchange with no department open, back returns to the exchange
					// list; inside a department, back moves tag to its parent id. Example: tag
					// "D2" with parent "D1" becomes "D1", and the reload shows D1's children or
					// contacts.
					if (contactAdapter.tag.equals("")) {
						contactAdapter.keyword = "";
					} else {
						contactAdapter.tag = deptDao.getParentId(contactAdapter.tag);
					}

					reloadContacts();
					break;
				case 3:
					// 手机通讯录在任何情况下都直接返回到上一页
					sendSelection();
					break;
				case 1:
					// 已选联系人直接返回
					sendSelection();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 准备第一页的数据并刷新
	 */
	public void reloadContacts() {
		try {
			// Clearing the search box first means the reloaded list is unfiltered.
			searchEditText.setText("");

			// 刷新界面数据
			finishButton.setText(String.format(
					getString(R.string.chat_multi_choose_btn_finish),
					selectedContacts.size(), MAX_CHOOSER_SIZE));

			List tmpContacts = new ArrayList();

			switch (tabType) {
			case 1:
				// 已选联系人
				tmpContacts = conversationManager.buildContactListItems();
				contactAdapter.mode = 1;
				break;
			case 2:
				// Exchange联系人
				List tmpContactList;
				if (contactAdapter.keyword.equals("")) {
					tmpContactList = exchangeDao.getExchangeItems();
					contactAdapter.mode = 2;
				} else {
					if (contactAdapter.tag.equals("")) {
						tmpContactList = deptDao.getDeptItems(
								contactAdapter.keyword, deptOrderType);
						contactAdapter.mode = 3;
					} else {
						String selectedTagId = contactAdapter.tag;
						if (deptDao.hasChildDepts(selectedTagId)) {
							// 展示子部门
							tmpContactList = deptDao.getSubDeptItems(
									contactAdapter.keyword, selectedTagId,
									deptOrderType);

							contactAdapter.mode = 3;
						} else {
							// 展示该部门Exchange联系人
							tmpContactList = contactDao
									.listContactsByExchangeAndDept(
											contactAdapter.keyword,
											selectedTagId, deptOrderType);

							contactAdapter.mode = 4;
						}
					}
				}
				tmpContacts = tmpContactList;
				break;
			case 3:
				// PIM联系人
				tmpContacts = pimDao.loadContacts(pimOrderType);
				contactAdapter.mode = 5;
				break;
			}

			// 刷新
			contacts = tmpContacts;
			contactAdapter.setContacts(contacts);
			contactAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleIntentExtras() {
		try {
			Intent intent = getIntent();

			if (intent != null) {
				// 之前选择的部门
				if (intent
						.hasExtra("ChatAndSmsMultiChooseDeptId")) {
					ArrayList chooseDeptId = intent
							.getStringArrayListExtra("ChatAndSmsMultiChooseDeptId");
					if (chooseDeptId != null) {
						// Restored ids replace the current selection rather than adding to it.
						selectedDepts.clear();
						for (Iterator i = chooseDeptId.iterator(); i.hasNext();) {
							String deptName = (String) i.next();
							selectedDepts.put(deptName, deptName);
						}
					}

					// Removing the extra from the held intent keeps later resumes from restoring
					// the same selection again.
					intent.removeExtra("ChatAndSmsMultiChooseDeptId");
				}

				// 之前选择的联系人
				if (intent
						.hasExtra("ChatAndSmsMultiChooseContacts")) {
					ArrayList chooseContacts = (ArrayList) getIntent()
							.getSerializableExtra(
									"ChatAndSmsMultiChooseContacts");
					if (chooseContacts != null) {
						selectedContacts.clear();
						for (Iterator i = chooseContacts.iterator(); i
								.hasNext();) {
							Contact c = (Contact) i.next();
							// Keyed by address; when addresses repeat, the last contact wins.
							selectedContacts.put(c.address, c);
						}
					}

					intent.removeExtra("ChatAndSmsMultiChooseContacts");
				}
			}

			// 刷新之前选定的联系人
			reloadContacts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's release is handled here and consumed. Its key-down still goes to
		// super, and the activity's default back handling on release is bypassed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// back按钮事件
			handleBack();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.chatandsms_multi_choose_contacts);

			initViews();
			bindListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean bValue = super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.opt_menu_chatandsms_send, menu);
		return bValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Clears the shared list and selection maps in place, so any holder of these objects
			// sees them empty.
			if (contacts != null) {
				contacts.clear();
			}
			if (selectedDepts != null) {
				selectedDepts.clear();
			}
			if (selectedContacts != null) {
				selectedContacts.clear();
			}

			tabType = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stores the new intent so the following onResume reads its extras in handleIntentExtras.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			// Clearing the selection also reloads the current tab and resets the search box.
			case R.id.opt_menu_chatandsms_send_clear:
				// 清空已选
				clearSelection();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Selections carried by the current intent are applied on every resume.
			handleIntentExtras();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
