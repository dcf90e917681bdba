/*
 * Shows the contacts of one department, chosen by the department id in the launching intent, as a
 * list with a search bar, a footer row for adding a contact and a titlebar command that picks one
 * of two orderings. onCreate builds the DAOs, the department path string and the views. onResume
 * starts a ContactsLoadTask with the department id and current order type and registers with the
 * message cache. onPause unregisters and, if the order was changed, saves it to config.
 * loadContacts turns DAO rows into item maps that carry a head icon, and the context menus
 * dispatch per-contact and order actions by group and item id. createRecoveryView and
 * buildRecoveryText build and serialize the correction form that showRecoveryDialog shows.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.ContactSearchBar;
import com.welnelio.control.Titlebar;
import com.welnelio.control.ToolbarHome;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.cache.ChatUtils;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.HelpOverlayManager;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ContactsListActivity extends SimCheckActivity implements Observer{

	private ContactSearchBar conditionView;
	private Titlebar titlebar;
	private ListView contactsListView;
	/**
	 * Backs the list view; positions from the context menu and from showRecoveryDialog index into
	 * its items.
	 */
	ContactsListAdapter adapter;	
	String pendingText;
	private ContactDao contactsDao;
	/**
	 * Department id from the launching intent; it goes to every load task, the search bar and the
	 * exchange lookup.
	 */
	String deptId;
	HttpClient uiHelper;
	RequestCacheDao postDao;
	ProgressDialog progressDialog;
	AccountInfo dataModel;
	String hisDeptId;
	
	private ExchangeDao orgDao;
	private DeptDao deptDao;
	/**
	 * Arrow-joined path built once in onCreate by getDeptPath and prefilled into the correction
	 * form's department field.
	 */
	String deptPath;
	
	private ConfigDao settingsDao;
	
	private HelpOverlayManager screenUtil;
	
	/**
	 * Order mode as an integer string: 1 selects the hot order, any other value the plain list.
	 * loadContacts and onCreateContextMenu parse it with Integer.parseInt, so it must stay
	 * numeric.
	 */
	String deptOrderType = "0";
	/**
	 * Set only when an order is picked from the menu, so onPause writes config only after a real
	 * change.
	 */
	boolean orderChanged = false;
	
	/**
	 * Map key under which loadContacts stores each row's Drawable icon.
	 */
	private final String headImgKey = "headImg";
		
	private LayoutInflater layoutInflater;
	
	private ChatAndSmsCache messageCenter;

	private AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener2(
			ContactsListActivity.this);

	/**
	 * 构造纠错表单视图
	 *
	 * @param contacts 为空时表示新增联系人
	 * @return
	 */
	public View createRecoveryView(Contacts contacts) {
		// Inflated without a parent; showRecoveryDialog hands it to the dialog through setView.
		View layout = layoutInflater.inflate(
				R.layout.recovery_commit,
				null);

		RadioButton rbtnSexMan = (RadioButton) layout
				.findViewById(R.id.recovery_sex_rbtn_man);
		RadioButton rbtnSexWoman = (RadioButton) layout
				.findViewById(R.id.recovery_sex_rbtn_woman);

		CheckBox ckbSex = (CheckBox) layout
				.findViewById(R.id.recovery_sex_ckb);
		CheckBox ckbName = (CheckBox) layout
				.findViewById(R.id.recovery_name_ckb);
		CheckBox ckbDept = (CheckBox) layout
				.findViewById(R.id.recovery_deptname_ckb);
		CheckBox ckbPhone = (CheckBox) layout
				.findViewById(R.id.recovery_phonenum_ckb);
		EditText etName = (EditText) layout
				.findViewById(R.id.recovery_name_edit);
		EditText etPosition = (EditText) layout
				.findViewById(R.id.recovery_position_edit);
		EditText etDept = (EditText) layout
				.findViewById(R.id.recovery_deptname_edit);
		View phoneLayout = layout.findViewById(R.id.recovery_phonenum_layout);
		Button btnDeptInfo = (Button) layout
				.findViewById(R.id.recovery_deptname_view);

		// 部门名称
		etDept.setText(deptPath);
		// 查看部门信息
		btnDeptInfo.setOnClickListener(new DeptInfoClickListener(ContactsListActivity.this));

		// Existing contact: the phone row is hidden and current values appear only as hints, so
		// the edit fields start empty and an untouched field gives an empty new value in
		// buildRecoveryText.
		if (contacts != null) {
			phoneLayout.setVisibility(View.GONE);
			// 性别
			if (contacts.getDepartment().equals("1")) {
				// A getDepartment() value of "1" checks the woman button; any other value checks
				// the man button.
				rbtnSexMan.setChecked(false);
				rbtnSexWoman.setChecked(true);
			} else {
				rbtnSexMan.setChecked(true);
				rbtnSexWoman.setChecked(false);
			}

			// 姓名
			if (!contacts.getCompany().equals("")) {

				// An empty value falls back to the generic tip; getCompany() must be non-null
				// because equals is called on it.
				etName.setHint(contacts.getCompany());
			} else {
				etName.setHint(getString(R.string.recovery_commit_name_tips));
			}

			// 职位
			if (!contacts.getPhone().equals("")) {

				etPosition.setHint(contacts.getPhone());
			} else {
				etPosition.setHint(getString(R.string.recovery_commit_position_tips));
			}

			// 部门
			etDept.setText("");
			// The prefilled path is cleared here, so for an existing contact the department field
			// shows only a hint.
			etDept.setHint(getString(R.string.recovery_commit_dept_tips));

		} else {
			// New contact: the free-text other row is hidden, and sex, name, phone and department
			// are pre-checked; position starts unchecked.
			LinearLayout otherLayout = (LinearLayout) layout
					.findViewById(R.id.recovery_other_layout);
			otherLayout.setVisibility(View.GONE);

			ckbSex.setChecked(true);
			ckbName.setChecked(true);
			ckbPhone.setChecked(true);
			ckbDept.setChecked(true);

		}
		return layout;
	}

	/**
	 * Separates entries in the existing-contact format; '#' and '^' are stripped from user input
	 * so typed text cannot split an entry.
	 */
	private static final String SPLIT_ITEM = "#";

	/**
	 * 纠错提交表单数据封装, 格式为: 字段名称:字段原值^字段修改值#字段名称:字段原值^字段修改值
	 * 
	 * @param contacts
	 * @return 新增联系人且未填写姓名时为null
	 */
	public String buildRecoveryText(Contacts contacts, View dialogView, String deptPathString) {
		StringBuilder sb = new StringBuilder();

		CheckBox ckbSex = (CheckBox) dialogView
				.findViewById(R.id.recovery_sex_ckb);
		CheckBox ckbName = (CheckBox) dialogView
				.findViewById(R.id.recovery_name_ckb);
		CheckBox ckbPosition = (CheckBox) dialogView
				.findViewById(R.id.recovery_position_ckb);
		CheckBox ckbDept = (CheckBox) dialogView
				.findViewById(R.id.recovery_deptname_ckb);
		CheckBox ckbPhone = (CheckBox) dialogView
				.findViewById(R.id.recovery_phonenum_ckb);
		CheckBox ckbOther = (CheckBox) dialogView
				.findViewById(R.id.recovery_other_ckb);

		RadioButton rbtnSexMan = (RadioButton) dialogView
				.findViewById(R.id.recovery_sex_rbtn_man);

		EditText etName = (EditText) dialogView
				.findViewById(R.id.recovery_name_edit);
		EditText etPosition = (EditText) dialogView
				.findViewById(R.id.recovery_position_edit);
		EditText etDept = (EditText) dialogView
				.findViewById(R.id.recovery_deptname_edit);
		EditText etPhone = (EditText) dialogView
				.findViewById(R.id.recovery_phonenum_edit);
		EditText etOther = (EditText) dialogView
				.findViewById(R.id.recovery_other_edit);

		// Stays null only when contacts is null and the trimmed name is empty.
		String result = null;
		String item;
		if (contacts==null){
			String username = etName.getText().toString().trim();
			if(!TextUtils.isEmpty(username)){
                item = "other:^";
                
                // New-contact text is one entry: the new-contact label, then ';label:value' for
                // each checked box, e.g. <label>;姓名:<name>;电话:<phone>. It uses neither '#' nor
                // '^'.
                StringBuilder tempsb = new StringBuilder();
                tempsb.append(getString(R.string.exchange_list_new_contacts));
                
				if (ckbName.isChecked())
				{
					tempsb.append(";");
					tempsb.append("姓名");
					tempsb.append(":");
					// Only the name is known to be non-empty here; the other fields may append
					// nothing after the colon.
					tempsb.append(etName.getText().toString().trim().replaceAll("\\#|\\^", ""));
				}
				if (ckbSex.isChecked())
				{
					tempsb.append(";");
					tempsb.append("性别");
					tempsb.append(":");
					tempsb.append(rbtnSexMan.isChecked() ? "男" : "女");
				}
				if (ckbPosition.isChecked())
				{
					tempsb.append(";");
					tempsb.append("职位");
					tempsb.append(":");
					tempsb.append(etPosition.getText().toString().trim().replaceAll("\\#|\\^", ""));
				}
				if (ckbDept.isChecked())
				{
					tempsb.append(";");
					tempsb.append("部门");
					tempsb.append(":");
					tempsb.append(etDept.getText().toString().trim().replaceAll("\\#|\\^", ""));
				}
				if (ckbPhone.isChecked())
				{
					tempsb.append(";");
					tempsb.append("电话");
					tempsb.append(":");
					tempsb.append(etPhone.getText().toString().trim().replaceAll("\\#|\\^", ""));
				}

				sb.append(tempsb.toString());
				result = sb.toString();
			}
			
		}else{		
			// Existing contact: each checked box adds key:old^new, with '#' before every entry but
			// the first. For example, sex and name checked gives sex:男^女#name:<old>^<new>.
			if (ckbSex.isChecked()) {
				// The old sex is 男 only when getDepartment() is "0"; any other value gives 女.
				item = "sex:" + (contacts==null ? "" : contacts.getDepartment().equals("0") ? "男"
						: "女");
				sb.append(item + "^" + (rbtnSexMan.isChecked() ? "男" : "女"));
			}
	
			if (ckbName.isChecked()) {
				item = "name:"
						+ (contacts==null ? "" : contacts.getCompany());
				item += "^"
						+ etName.getText().toString().trim()
								.replaceAll("\\#|\\^", "");
	
				sb.append(sb.length() > 0 ? SPLIT_ITEM : "").append(item);
			}
	
			if (ckbPosition.isChecked()) {
				item = "position:"
						+ (contacts==null ? "" : contacts.getPhone());
				item += "^"
						+ etPosition.getText().toString().trim()
								.replaceAll("\\#|\\^", "");
	
				sb.append(sb.length() > 0 ? SPLIT_ITEM : "").append(item);
			}
	
			if (ckbDept.isChecked()) 
			{
				item = "deptname:"
						+ (contacts==null ? "" : deptPathString)
								+ "^"
								+ etDept.getText().toString().trim()
										.replaceAll("\\#|\\^", "");
	
				sb.append(sb.length() > 0 ? SPLIT_ITEM : "").append(item);
			}
	
			if (ckbPhone.isChecked()) {
				// Both the key and the old value of the phone entry come from the contact, through
				// getWebsite() and getAddress().
				item = contacts==null ? "workphone" : contacts
						.getWebsite();
				item += ":"
						+ (contacts==null ? "" : contacts.getAddress());
				item += "^"
						+ etPhone.getText().toString().trim()
								.replaceAll("\\#|\\^", "");
				sb.append(sb.length() > 0 ? SPLIT_ITEM : "").append(item);
			}
	
			if (ckbOther.isChecked()) {
				// The other entry has no old value, giving other:^<text>.
				item = "other:" + "^";
				item += etOther.getText().toString().trim()
						.replaceAll("\\#|\\^", "");
	
				sb.append(sb.length() > 0 ? SPLIT_ITEM : "").append(item);
			}
			// With every box unchecked this is an empty string, not null.
			result = sb.toString();
		}
		return result;
	}

	/**
	 * 获得当前部门结构名称
	 *
	 * @param dept
	 * @return
	 */
	public String getDeptPath(CardInfo dept) {
		String pathString = "";

		// A null dept or an empty id gives an empty path, not even the exchange name.
		if (dept == null) {
			return pathString;
		}

		// getName() of the card serves as the department id for the ancestor lookup.
		String deptId = dept.getName();

		if (TextUtils.isEmpty(deptId)) {
			return pathString;
		}

		List<String> nodeIds = deptDao.getAncestorIds(deptId);

		// The path starts with getPhone() of the exchange found by the dept's getCompany(). Each
		// ancestor's getPhone() follows, walked from the list's last element to its first, then
		// the dept's own, all joined by ' -> '. Two ancestors [A1, A2] give E -> A2 -> A1 -> D.
		pathString = orgDao.getExchange(dept.getCompany()).getPhone();

		if (nodeIds.size() > 0) {
			for (int i = nodeIds.size() - 1; i >= 0; i--) {
				CardInfo curDept = deptDao.getDept(nodeIds.get(i));
				pathString += " -> " + curDept.getPhone();
			}
		}
		pathString += " -> " + dept.getPhone();

		return pathString;
	}

	/**
	 * Returns new maps copied from the DAO rows, each with a head icon added under headImgKey.
	 * orderType 1 reads the hot list and any other value the plain list; a null or empty DAO
	 * result gives an empty list.
	 */
	public List loadContacts(String deptId, int orderType) {
		List<Map> result = new ArrayList<Map>();
		
		List<Map> list = null;

		switch (orderType) {
		case 1:
			list = this.contactsDao.listHotContactsByDept(deptId);
			break;
		default:
			list = this.contactsDao.listContactsByDept(deptId);
		}

		if (list != null && list.size() > 0) {
			Map<String, Object> item;
			for (Map map : list) {
				// A fresh map per row, so the added icon entry never goes into the DAO's own maps.
				item = new HashMap<String, Object>();
				item.putAll(map);
				Drawable headImg;
				// A cSex of "0" picks the theme's man icon and any other value the woman icon;
				// cSex must be present, since equals is called on it.
				if (((String) map.get(ContactColumn.cSex.toString())).equals("0")) {
					headImg = settingsManager.getThemeDrawables().getManIcon();				
				} else {
					headImg = settingsManager.getThemeDrawables().getWomanIcon();				
				}
							
				// Recency levels 3, 2 and 1 replace the theme icon with the often, sometimes and
				// long-time drawables; any other level keeps the theme icon.
				switch (ContactUtils.getRecencyLevel((String)map.get(ContactColumn.cLastLogTime.toString()))) {
				case 3:
					headImg = this.getResources().getDrawable((((String) map.get(ContactColumn.cSex.toString())).equals("0") ? R.drawable.z_ic_list_man_often :
									R.drawable.z_ic_list_woman_often));
					break;
				case 2:
					headImg = this.getResources().getDrawable((((String) map.get(ContactColumn.cSex.toString())).equals("0") ? R.drawable.z_ic_list_man_sometimes :
									R.drawable.z_ic_list_woman_sometimes));
					break;
				case 1:
					headImg = this.getResources()
							.getDrawable(
									(((String) map.get(ContactColumn.cSex.toString())).equals("0") ? R.drawable.z_ic_list_man_longtimes :
										R.drawable.z_ic_list_woman_longtimes));
					break;					
				}			
				
				//当操作序位时，显示已锁定图标
				if (Integer.parseInt(this.deptOrderType) == 1 && Integer.parseInt((String)map.get(ContactColumn.cLockOrder.toString())) == 1){
					headImg = this.getResources()
							.getDrawable(
									(((String) map.get(ContactColumn.cSex.toString())).equals("0")? R.drawable.z_ic_list_man_locked :
										R.drawable.z_ic_list_woman_locked));
				}
				
				item.put(headImgKey, headImg);
				
				result.add(item);
			}
		}

		return result;
	}
	
	public void setupTitlebar(){
		final String labelHot = getString(R.string.dept_hot_order_short);
		final String labelCustom = getString(R.string.dept_custom_order_short);
		
		// The label names the active order, custom for "0" and hot otherwise, matching what
		// onContextItemSelected sets.
		titlebar.setCommandText(this.deptOrderType.equals("0")?labelCustom:labelHot);
		titlebar.setCommandDrawables(null, null, screenUtil.createDeptOrderIcon(this), null);
		
		titlebar.setCommandOnClickListener(new OrderToggleListener(this, labelCustom, labelHot));
		
		// Long click and the context menu offer the order choice; group 0 selections are handled
		// in onContextItemSelected.
		titlebar.setCommandOnLongClickListener(new ItemLongClickListener(this));
		
		titlebar.setCommandOnCreateContextMenuListener(new OrderMenuListener(this));
	}

	public void showRecoveryDialog(int pos, String title) {
		Contacts contacts = null;
		String cid = null;
		Map contactsMap = null;
		
		List<Map<String, Object>> contactsList = adapter.getItems();

		// A position outside the items, such as the footer row at items.size(), leaves contacts
		// null and opens the form in new-contact mode.
		if (contactsList != null && pos >= 0 && pos < contactsList.size()) {
			contactsMap = (Map) adapter.getItems().get(pos);
		}
		if (contactsMap != null) {
			cid = contactsMap.get(ContactColumn.cId.toString())
					.toString();

			contacts = contactsDao.findContactById(cid);
		}

		final Contacts corrContact = contacts;
		final String contactId = cid;
		// The exchange id comes from this activity's department, not from the selected contact.
		final String exchangeId = deptDao.getExchangeId(deptId);
		// The listener gets this same view, so on commit it reads the inputs the user filled in.
		final View recoveryLayout = createRecoveryView(corrContact);
		
		new AlertDialog.Builder(ContactsListActivity.this).setTitle(title)
				.setView(recoveryLayout).setPositiveButton(getString(R.string.dialog_commit),
						new ContactsRecoveryListener(ContactsListActivity.this, 
								corrContact, 
								recoveryLayout, 
								exchangeId, 
								contactId))
				.setNegativeButton(getString(R.string.dialog_cancel), new ForceDismissListener(ContactsListActivity.this))
				.show();
	}

	public void showToast(String text) {
		Toast.makeText(ContactsListActivity.this, text, Toast.LENGTH_SHORT)
				.show();
	}
	
	@Override
	public void onToolbarResume() {
		// Marks the exchange tab of the bottom toolbar as current and refreshes its badges; update
		// also calls this on cache notifications.
		Log.d("ContactsListActivity", "toolbar resume.");
		ToolbarHome toolbar = (ToolbarHome) findViewById(R.id.exchange_toolbar_home);
		View bottomHomeView = toolbar.findViewById(R.id.toolbar_home_exchange);
		bottomHomeView
				.setBackgroundResource(R.drawable.toolbar_home_current);
		toolbar.refreshBadges();
	}

	public View createAddFooter() {
		// Reuses the list row layout as a fixed new-contact row with the add icon and no second
		// text line.
		LinearLayout contactsListAddView = (LinearLayout) layoutInflater.inflate(R.layout.exchange_contacts_list_listview_item, null);
		
		ImageView imgHead = (ImageView) contactsListAddView.findViewById(R.id.exchange_contacts_list_listview_item_img_head);
		TextView txtTop = (TextView) contactsListAddView.findViewById(R.id.exchange_contacts_list_listview_item_middle_top);
		TextView txtBottom = (TextView) contactsListAddView.findViewById(R.id.exchange_contacts_list_listview_item_middle_bottom);
		
		imgHead.setImageResource(R.drawable.z_ic_list_add);
		txtBottom.setVisibility(View.GONE);
		txtTop.setText(getString(R.string.exchange_list_new_contacts));
		
		contactsListAddView.setOnClickListener(new NewContactClickListener(ContactsListActivity.this));
		
		return contactsListAddView;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is acted on at key release: the activity finishes with no transition animation and
		// the event is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
            event.getAction() == KeyEvent.ACTION_UP) {
			ContactsListActivity.this.finish();
			//自定义动画
	    	ContactsListActivity.this.overridePendingTransition(0, 0);
			
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group 0 is the order menu; group 1 is the per-contact menu built in onCreateContextMenu,
		// with item ids 0 to 5.
		switch (item.getGroupId()){
			case 0:
				// Item 1 picks the hot order and any other item the custom order; the list then
				// reloads, and onPause saves the choice.
				orderChanged = true;
				switch (item.getItemId()){
					case 1: 
						deptOrderType = String.valueOf(1);
						titlebar.setCommandText(getString(R.string.dept_hot_order_short));
						break;
					default:
						deptOrderType = String.valueOf(0);
						titlebar.setCommandText(getString(R.string.dept_custom_order_short));
						break;
				}
				new ContactsLoadTask(ContactsListActivity.this).execute(new String[]{deptId, deptOrderType});
				break;
			case 1:
				ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
				if(menuInfo != null && menuInfo instanceof AdapterView.AdapterContextMenuInfo){
					int pos = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
					
					Map contact = (Map) adapter.getItem(pos);
					switch (item.getItemId()){
					case 0:
						Intent intent = new Intent(this, ContactsDetailsActivity.class);
						intent.putExtra(ContactColumn.cId.toString(), contact.get(ContactColumn.cId.toString()).toString());								
						startActivity(intent);	
						break;
					case 1:
						ContactUtils.dialNumber(ContactsListActivity.this, contact.get(ContactColumn.cSmsNumber.toString()).toString());
						break;
					case 2:
						// Toggles the lock: a stored 0 becomes 1 and anything else 0, then the
						// list reloads so the locked icons update.
						int oldState = Integer.parseInt(contact.get(ContactColumn.cLockOrder.toString()).toString());
						int lockOrder = (oldState == 0 ? 1 : 0);

						String id = contact.get(ContactColumn.cId.toString()).toString();					
						
						contactsDao.updateLockOrder(id, lockOrder);
						new ContactsLoadTask(ContactsListActivity.this).execute(new String[]{deptId, deptOrderType});
						break;
					case 3:
						String number = contact.get(ContactColumn.cAccount.toString()).toString();
						
						// The chat name is the account value, or the SMS number when the account
						// is empty; the chat always goes to the SMS number.
						String name = TextUtils.isEmpty(number)
								? contact.get(ContactColumn.cSmsNumber.toString()).toString() : number;
								
						ChatUtils.openChat(ContactsListActivity.this, 
								contact.get(ContactColumn.cSmsNumber.toString()).toString(),
								name,
								settingsDao.getSmsSignature());
						break;
					case 4:
						showRecoveryDialog(pos, getString(R.string.recovery_selected_commit));
						break;
					case 5:
						boolean flag = contactsDao.deleteContact(contact.get(ContactColumn.cId.toString()).toString());
						// Reloads only when the DAO reports that the delete succeeded.
						if(flag){					
							new ContactsLoadTask(ContactsListActivity.this).execute(new String[]{deptId, deptOrderType});
						}
						break;
					default:
						break;
					}
				}
				break;
				default:
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_contacts_list);
		
		messageCenter = ChatAndSmsCache.getInstance(this);
		
		contactsListView = (ListView) findViewById(R.id.exchange_contacts_list_listview);
		deptId = getIntent().getStringExtra(DeptColumn.dId.toString());
		contactsDao = new ContactDao(app.getDatabase());
		progressDialog = new ProgressDialog(this);
		uiHelper = new HttpClient(this);
		postDao = new RequestCacheDao(app.getDatabase());
		orgDao = new ExchangeDao(app.getDatabase());
		deptDao = new DeptDao(app.getDatabase());
		// Needs deptDao, so it is computed after it, once, for every correction form opened in
		// this activity.
		this.deptPath = getDeptPath(this.deptDao.getDept(this.deptId));

		settingsDao = new ConfigDao(app.getDatabase());		
		// The saved order replaces the "0" default before setupTitlebar reads it for the label.
		deptOrderType = settingsDao.getValue(ConfigKey.DeptOrderType);
		
		screenUtil = new HelpOverlayManager(this.getWindowManager());
		
		layoutInflater = LayoutInflater.from(this);

		titlebar = (Titlebar) findViewById(R.id.exchange_contacts_list_titlebar);
		titlebar.setText(getIntent().getStringExtra(DeptColumn.dName.toString()));
		
		// footer应该在adapter前
		contactsListView.addFooterView(createAddFooter());
		
		adapter = new ContactsListAdapter(this, this, 
				null,
				R.layout.exchange_contacts_list_listview_item);
		contactsListView.setAdapter(adapter);
						
		contactsListView.setOnItemClickListener(itemClickListener);
		
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(contactsListView);
		
		titlebar.setBackOnClickListener(
				new CloseClickListener(ContactsListActivity.this));
		
		setupTitlebar();
				
		//添加搜索条
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.exchange_contacts_list);
		
		conditionView = new ContactSearchBar(this, app.getDatabase());
		conditionView.setConditionId(deptId);
		// The search bar is scoped to this department, then inserted as the second child of the
		// main layout.
		conditionView.setStateLevel(3);
		conditionView.setupSearch();

		mainLayout.addView(conditionView, 1);
		
		conditionView.addSearchTextWatcher(new SearchTextWatcher(
				ContactsListActivity.this));
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The lock item, id 2, is added only while deptOrderType is 1, and its label follows the
		// row's current cLockOrder. Every other id always appears.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo){
			int pos = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
			
			Map contact = (Map) adapter.getItem(pos);
						
			menu.setHeaderTitle(contact.get(ContactColumn.cName.toString()).toString());
			
			menu.add(1, 0, 0, getString(R.string.exchange_contacts_list_context_menu_show));
			menu.add(1, 1, 1, getString(R.string.exchange_contacts_list_context_menu_call));
			
			if (Integer.parseInt(this.deptOrderType) == 1){
				int oldLockOrder = Integer.parseInt(contact.get(ContactColumn.cLockOrder.toString()).toString());
				menu.add(1, 2, 2, 
						oldLockOrder == 1 ? 
								getString(R.string.unlock_exchange_contacts_order) : 
								getString(R.string.lock_exchange_contacts_order));
			}
			
			menu.add(1, 3, 3, getString(R.string.exchange_contacts_list_context_menu_sms));
			menu.add(1, 4, 4, getString(R.string.exchange_contacts_list_context_menu_recevory));
			menu.add(1, 5, 5, getString(R.string.exchange_contacts_list_context_menu_delete));

		}
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		//写回当前的排序方式
		if(orderChanged){
			// The flag is reset after writing, so later pauses do not rewrite an unchanged value.
			settingsDao.setValue(ConfigKey.DeptOrderType, deptOrderType);
			orderChanged = false;
		}
		
		// Paired with addObserver in onResume, so cache notifications reach the activity only
		// while it is resumed.
		messageCenter.removeObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads on every resume with the current order, so the list is rebuilt whenever the
		// activity returns to the foreground.
		new ContactsLoadTask(ContactsListActivity.this).execute(new String[]{deptId, deptOrderType});
		
		messageCenter.addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any notification, whatever its data, just refreshes the toolbar badges.
		onToolbarResume();
	}

}
