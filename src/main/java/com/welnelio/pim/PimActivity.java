/*
 * Contacts screen whose list rows are built by loadContacts from the local contact DAO, with a
 * filter box and a letter header view added straight to the window manager. Menus let the user
 * call, message, edit, share, delete, export to a vCard file, merge and open groups. Rows travel
 * as maps keyed by names such as "_id", "display_name" and "data1", and the context-menu handlers
 * read these back at the pressed adapter position. The order choice is held in orderType, flagged
 * by orderChanged and written to config only in onPause, while onResume always starts a list
 * refresh. The overlay and the chat-cache observer are set up in onCreate and released in
 * onDestroy.
 */
package com.welnelio.pim;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.DoubleBackExitActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.control.ToolbarHome;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.cache.ChatUtils;
import com.welnelio.exchange2.sync.SecretaryHelper;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.pim.model.ContactItem;
import com.welnelio.pim.search.ContactNameComparator;
import com.welnelio.pim.search.ContactSync;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.HelpOverlayManager;
import com.welnelio.util.SdCardFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PimActivity extends DoubleBackExitActivity implements Observer  {
	/**
	 * Keys under which loadContacts stores each row's header icon, first pinyin letter and
	 * separator flag, beside the provider-style keys.
	 */
	private final String headImgKey = "headImg";
	private final String pinyinTitleKey = "pinyinTitle";
	private final String showSeparatorKey = "showSeperator";
	/**
	 * A fixed vCard path under the external storage root, built once when the activity object is
	 * created.
	 */
	final String vcfPath = Environment.getExternalStorageDirectory().getPath()
			+ "/exchange_pim_contacts.vcf";
	/**
	 * Sort mode read by isSectionVisible; loadContacts takes its own sortMode argument, which
	 * hides this field inside that method.
	 */
	int sortMode = SORT_MODE_DEFAULT;
	/**
	 * Mode values as loadContacts uses them: 1 gives the hot-contacts list without separators,
	 * while 0 and any other value, 3 included, give all contacts sorted by name.
	 */
	private static final int SORT_MODE_DEFAULT = 0;
	private static final int SORT_MODE_NAME = 1;
	private static final int SORT_MODE_LETTER = 3;

	private final int maxCount = 1000;
	private EditText filterText;
	PinyinContactAdapter adapter;
	boolean sectionEnabled = true;
	View sectionView;
	TextView sectionText;
	private Titlebar titlebar;
	/**
	 * Set when the user is sent to the system contact editor, so onResume clears the filter once
	 * on return.
	 */
	private boolean contactsChanged = false;
	private HelpOverlayManager windowHelper;
	private MenuInflater menuInflater;
	/**
	 * Set when the order menu changes orderType; onPause saves orderType only while this is true,
	 * then clears it.
	 */
	boolean orderChanged = false;
	String orderType;

	Handler handler;
	private ChatAndSmsCache imManager;

	ContactQueryHelper contactResolver;
	private ConfigDao exchangeSettings;
	SystemDao exchangeConfig;
	ContactSync contactSyncer;
	ContactDao contactDao;
	HideViewRunnable hideViewRunnable;
	String lastSection = "";
	/**
	 * Reflected handles on the list's private fast-scroller object and its state field, filled in
	 * onCreate; both stay null if the lookup fails.
	 */
	Field fastScrollerField;
	Field fastScrollStateField;
	/** 快速滚动条状态(3为拖动中), 由ContactScrollListener写入 */
	int fastScrollState;
	/** 过滤框当前的文本 */
	String searchText = "";
	boolean isSearchEmpty = true;

	/**
	 * Returns 1 or 0 rather than a boolean, because the whole && chain is the ternary's condition.
	 * It gives 1 only in letter mode (3) with sections enabled, a non-empty adapter and first past
	 * row 0, so first = 0 gives 0 even in letter mode.
	 */
	int isSectionVisible(int first) {
		return sectionEnabled && adapter != null && adapter.getCount() > 0
				&& first > 0 && sortMode == SORT_MODE_LETTER ? 1 : 0;
	}

	/**
	 * Called by ChatAndSmsCache after onCreate registers this activity, so the toolbar badges
	 * follow cache changes.
	 */
	@Override
	public void update(Observable observable, Object data) {
		onToolbarResume();
	}

	/**
	 * Adds the header straight to the window manager as a centered, wrap-content, translucent
	 * overlay that takes neither focus nor touches. It starts with the text "A" and stays until
	 * hideSectionHeader removes it.
	 */
	private void showSectionHeader() {
		sectionView = LayoutInflater.from(this).inflate(R.layout.list_section,
				null);
		sectionText = (TextView) sectionView.findViewById(R.id.header_text);
		sectionText.setText("A");
		LayoutParams layoutParams = new LayoutParams();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCHABLE
				| LayoutParams.FLAG_KEEP_SCREEN_ON
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		getWindowManager().addView(sectionView, layoutParams);
	}

	/**
	 * 导出联系人
	 */
	final boolean exportContacts(String filePath) {
		// Writes every contact's vCard, one after another, into one file. It first creates the
		// file and returns false if that fails or throws, then streams each contact's vCard, found
		// by lookup key, in 1024-byte chunks. It returns true once all are copied, and also when
		// there are no contacts, leaving the created file unwritten. Any exception during the copy
		// is printed and gives false, and the finally block closes cursor and output even after
		// the return true.
		Cursor cursor = null;
		FileOutputStream outStream = null;
		SdCardFiles sdcardAgent = new SdCardFiles();
		File vcf = new File(filePath);
		try {
			int sResult = sdcardAgent.createFile(vcf, true);
			if (sResult != SdCardFiles.RESULT_OK) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		ContentResolver resolver = getContentResolver();
		byte c_buffer[] = new byte[1024];
		try {
			cursor = resolver.query(Contacts.CONTENT_URI,
					new String[] { Contacts.LOOKUP_KEY }, null, null, null);
			if (cursor.getCount() > 0) {
				outStream = new FileOutputStream(vcf);
				// Rewinds before the loop so the first moveToNext lands on row 0.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					String lookupKey = cursor.getString(cursor
							.getColumnIndex(Contacts.LOOKUP_KEY));
					// Each contact gets its own descriptor and input stream, closed before the
					// next one, while the single output stream stays open across all contacts.
					AssetFileDescriptor assetFD = resolver
							.openAssetFileDescriptor(Uri.withAppendedPath(
									Contacts.CONTENT_VCARD_URI, lookupKey), "r");
					FileInputStream fis = assetFD.createInputStream();
					while (true) {
						int len = fis.read(c_buffer);
						if (len == -1) {
							break;
						}
						outStream.write(c_buffer, 0, len);
					}
					fis.close();
					assetFD.close();
					outStream.flush();
				}
			} else {
				outStream = null;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Removes the overlay only if showSectionHeader created it; called from onDestroy.
	 */
	private void hideSectionHeader() {
		if (sectionView != null) {
			this.getWindowManager().removeView(sectionView);
		}
	}

	@SuppressLint("DefaultLocale")
	public List loadContacts(int sortMode) {
		List data = new ArrayList();
		List<ContactItem> contactItems = null;
		boolean displaySortKey = true;
		contactDao = new ContactDao(app.getDatabase());
		switch (sortMode) {
		case SORT_MODE_NAME:
			contactItems = contactDao.getHotContacts();
			displaySortKey = false;
			break;
		case SORT_MODE_DEFAULT:
		default:
			contactItems = contactDao.getAllContacts();
			Collections.sort(contactItems, new ContactNameComparator());
			break;
		}

		String defaultPY = "";
		String pinyin;
		boolean show;
		String phoneSource;

		for (ContactItem item : contactItems) {
			Map<String, Object> contactEntry = new HashMap<String, Object>();
			contactEntry.put("_id", item.getName());
			contactEntry.put("display_name", item.getSortKey());
			contactEntry.put("lookup", item.getCompany());
			contactEntry.put("simplePinyin", item.getPinyin());
			contactEntry.put("data1", item.getContactKey());
			// The icon defaults to the phone icon; a company value of "C" or "G", in either case,
			// selects the CDMA or GSM icon instead.
			Drawable contactHeadImg = settingsManager.getThemeDrawables().getPhoneIcon();
			phoneSource = item.getCompany();
			if (phoneSource.equalsIgnoreCase("C")) {
				contactHeadImg = settingsManager.getThemeDrawables().getCdmaIcon();
			} else if (phoneSource.equalsIgnoreCase("G")) {
				contactHeadImg = settingsManager.getThemeDrawables().getGsmIcon();
			}
			show = false;
			pinyin = "";
			if (displaySortKey) {
				String py = item.getPinyin();
				if (py != null && !py.equals("")) {
					pinyin = py.substring(0, 1).toUpperCase();
				}
				if (!pinyin.equals("") && !pinyin.equalsIgnoreCase(defaultPY)) {
					show = true;
				}
				defaultPY = pinyin;
			}
			contactEntry.put(pinyinTitleKey, pinyin);
			contactEntry.put(showSeparatorKey, show);
			contactEntry.put(headImgKey, contactHeadImg);

			data.add(contactEntry);

		}
		return data;
	}

	/**
	 * Opens the platform insert-contact screen and marks contacts as changed, so the filter is
	 * cleared on return.
	 */
	public void addContact() {
		Intent intent = new Intent(Intents.Insert.ACTION);
		intent.setType(Contacts.CONTENT_TYPE);
		startActivity(intent);
		contactsChanged = true;
	}

	/**
	 * A missing or empty PimOrderType setting counts as "0", which shows the custom-order label;
	 * any other value shows the hot-order label. Both labels go to the toggle listener. This needs
	 * exchangeSettings and windowHelper to exist already, as onCreate ensures.
	 */
	public void setupTitlebar(Titlebar titlebar) {
		orderType = exchangeSettings.getValue(ConfigKey.PimOrderType);
		orderType = TextUtils.isEmpty(orderType) ? String.valueOf(0) : orderType;
		
		String dept_hot_order_short = getString(R.string.dept_hot_order_short);
		String dept_custom_order_short = getString(R.string.dept_custom_order_short);
		titlebar.setCommandText(
				orderType.equals("0")? dept_custom_order_short :dept_hot_order_short);
		titlebar.setCommandDrawables(null, null,
				windowHelper.createDeptOrderIcon(this), null);
		titlebar.setCommandOnClickListener(new ToggleButtonListener(this, dept_custom_order_short, dept_hot_order_short));
		titlebar.setCommandOnLongClickListener(new OpenMenuLongClickListener(this));
		titlebar.setCommandOnCreateContextMenuListener(new PimContextMenuListener(this));
	}
	
	/**
	 * The id must parse as a long to form a contact URI; if it does not, the trace is printed and
	 * the edit intent starts with only its type set.
	 */
	public void editContact(String id) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType(Contacts.CONTENT_TYPE);
		try {
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
					Long.parseLong(id));
			intent.setData(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(intent);
		contactsChanged = true;
	}

	/**
	 * Highlights the contacts tab of the home toolbar and refreshes its badges; also runs on every
	 * cache notification through update.
	 */
	@Override
	public void onToolbarResume() {
		Log.d("PimActivity", "toolbar resume.");
		ToolbarHome homeToolBar = (ToolbarHome) findViewById(R.id.exchange_toolbar_home);
		View view = homeToolBar.findViewById(R.id.toolbar_home_pim);
		view.setBackgroundResource(R.drawable.toolbar_home_current);
		homeToolBar.refreshBadges();
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Handles two menu groups: the list item menu, whose actions use the row map at the
	 * long-pressed position, and group 1, the order menu. super is called at the end whatever was
	 * handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getGroupId()) {
		case R.id.pim_contacts_list_item_menu:
			ContextMenuInfo menuInfo = item.getMenuInfo();
			// Items without adapter position info are ignored rather than cast.
			if (menuInfo != null
					&& menuInfo instanceof AdapterContextMenuInfo) {
				int index = ((AdapterContextMenuInfo) menuInfo).position;
				Map<String, Object> map = (Map<String, Object>) adapter
						.getItem(index);
				switch (item.getItemId()) {
				case R.id.pim_contacts_list_item_menu_call:
					ContactUtils.dialNumber(this, map.get("data1").toString());
					break;
				case R.id.pim_contacts_list_item_menu_edit:
					editContact(map.get("_id").toString());
					break;
				case R.id.pim_contacts_list_item_menu_delete:
					String title = getString(R.string.pim_delete_contacts_title);
					String msg = getString(R.string.pim_delete_contacts_msg);
					String delete = getString(R.string.dialog_ok);
					String cancel = getString(R.string.dialog_cancel);
					// Captured for the confirm listener; the cancel button has no listener, so it
					// only closes the dialog.
					final String id = map.get("_id").toString();
					final int position = index;
					new AlertDialog.Builder(PimActivity.this).setTitle(title)
							.setMessage(msg)
							.setPositiveButton(delete, new DeleteContactListener(this, id, position))
							.setNegativeButton(cancel, null).show();
					break;
				case R.id.pim_contacts_list_item_menu_details:
					Intent intent = new Intent(PimActivity.this,
							ContactsDetailsActivity.class);
					intent.putExtra("_id", map.get("_id").toString());
					intent.putExtra("display_name", map.get("display_name")
							.toString());
					startActivity(intent);
					break;
				case R.id.pim_contacts_list_item_menu_share_dllink:
					// 分享下载链接
					String appShareSms = getString(R.string.app_share_sms);
					String number = map.get("data1").toString();
					ChatUtils.openChat(PimActivity.this, number, number,
							appShareSms);
					break;
				case R.id.pim_contacts_list_item_menu_share_card:
					ContactItem contact = contactDao
							.findContact(map.get("_id").toString());
					ContactUtils.shareContact(this, contact);
					break;
				case R.id.pim_contacts_list_item_menu_sms:
					// 发送短信
					String smsNumber = map.get("data1").toString();
					ChatUtils.openChat(PimActivity.this, smsNumber, smsNumber,
							exchangeSettings.getSmsSignature());
					break;
				case R.id.pim_contacts_list_item_menu_share_to_exchange:
					Intent shareIntent = new Intent(PimActivity.this, ShareContactsDialog.class);
					shareIntent.putExtra("_id", map.get("_id").toString());
					shareIntent.putExtra("display_name", map.get("display_name").toString());
					startActivity(shareIntent);
					break;
				default:
					break;
				}
			}
			break;
		// Order menu: item 1 selects hot order ("1") and every other item selects custom order
		// ("0"). The value is saved only in onPause, but the list is refreshed at once.
		case 1:
			orderChanged = true;
			switch (item.getItemId()) {
			case 1:
				orderType = String.valueOf(1);
				titlebar.setCommandText(getString(R.string.dept_hot_order_short));
				break;
			default:
				orderType = String.valueOf(0);

				titlebar.setCommandText(getString(R.string.dept_custom_order_short));
				break;
			}
			new RefreshContactListTask(PimActivity.this).execute();
			break;

		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Order matters here: the adapter exists before the overlay and listeners, and the DAOs and
	 * windowHelper exist before setupTitlebar reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pim);
		// Registers for chat and SMS cache updates; onDestroy removes this observer.
		imManager = ChatAndSmsCache.getInstance(this);
		imManager.addObserver(this);

		ListView listView = (ListView) findViewById(R.id.pim_listview);
		adapter = new PinyinContactAdapter(this, this, null,
				R.layout.pim_listview_item);

		listView.setAdapter(adapter);
		showSectionHeader();
		hideViewRunnable = new HideViewRunnable(this);
		contactDao = new ContactDao(app.getDatabase());
		handler = new Handler();
		contactResolver = new ContactQueryHelper(getContentResolver());
		exchangeSettings = new ConfigDao(app.getDatabase());
		exchangeConfig = new SystemDao(app.getDatabase());
		contactSyncer = new ContactSync(getContentResolver(), app.getDatabase());
		windowHelper = new HelpOverlayManager(getWindowManager());
		menuInflater = getMenuInflater();
		/* 通过反射获取快速滚动条及其状态字段 */
		
		 try 
		 {  
	            // Reads private platform fields by name; where they are absent, the exception is
	            // printed and both fields stay null for any code that reads them.
	            fastScrollerField = AbsListView.class.getDeclaredField("mFastScroller");  
	            fastScrollerField.setAccessible(true);  
	            fastScrollStateField = fastScrollerField.getType().getDeclaredField("mState");  
	            fastScrollStateField.setAccessible(true);  
	        }  
	        catch (Exception e) 
	        {  
	            e.printStackTrace();  
	        }  

		listView.setOnItemClickListener(itemClickListener);
		registerForContextMenu(listView);
		listView.setOnScrollListener(scrollListener);
		listView.setOnTouchListener(touchListener);

		filterText = (EditText) findViewById(R.id.pim_filter_text);
		filterText.addTextChangedListener(textWatcher);
		titlebar = (Titlebar) findViewById(R.id.pim_titlebar);
		setupTitlebar(titlebar);

		findViewById(R.id.pim_pim_add).setOnClickListener(
				new AddContactClickListener(this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		// The header title comes from the row's display_name; a null row leaves the menu without a
		// title.
		menuInflater.inflate(R.menu.pim_contacts_list_item_menu, menu);
		int index = ((AdapterContextMenuInfo) menuInfo).position;
		Map<String, Object> map = (Map<String, Object>) adapter.getItem(index);
		if (map != null) {
			menu.setHeaderTitle(map.get("display_name").toString());
		}
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 here are the cases switched on in onOptionsItemSelected.
		menu.add(0, 1, 1, "新建联系人").setIcon(
				R.drawable.ic_dial_menu_add);
		menu.add(0, 2, 2, "导出联系人");
		menu.add(0, 3, 3, "合并联系人");
		menu.add(0, 4, 4, "群组");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay and unregisters from the cache, undoing the two matching setup steps
		// in onCreate.
		hideSectionHeader();
		imManager.removeObserver(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			addContact();
			break;
		case 2:
			// Export offers a single choice in a list dialog; ExportDialogListener handles the
			// pick.
			new AlertDialog.Builder(PimActivity.this)
					.setItems(new String[] { "导出联系人到SD卡" },
							new ExportDialogListener(this)).show();
			break;
		case 3:
			new ContactMergeCheckTask(PimActivity.this).execute();
			break;
		case 4:
			startActivity(new Intent(PimActivity.this, CategoryActivity.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("onPause", "contactsChanged  is " + contactsChanged);
		// Saves the order only when the menu changed it, then clears the flag so an unchanged
		// order is not written again.
		if (orderChanged) {
			exchangeSettings.setValue(ConfigKey.PimOrderType, orderType);
			orderChanged = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("onResume", "contactsChanged  is " + contactsChanged);
		// Clears the filter only after a trip to the contact editor, then always refreshes the
		// list and binds the titlebar.
		if (contactsChanged) {
			filterText.setText("");
			contactsChanged = false;
		}
		new RefreshContactListTask(PimActivity.this).execute();
		SecretaryHelper.bindSecretaryTitlebar(titlebar, this);
	}

	/**
	 * These listeners are field initializers, which run when the object is constructed, before
	 * onCreate; at that point fields such as adapter are still null, and onCreate attaches the
	 * listeners to the views.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener3(this);
	private View.OnTouchListener touchListener = new ScrollTouchListener(this);

	private AbsListView.OnScrollListener scrollListener = new ContactScrollListener(this);
}
