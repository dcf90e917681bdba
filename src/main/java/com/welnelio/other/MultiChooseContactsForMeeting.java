/*
 * Lets the user choose up to four meeting participants. The user walks from exchanges to their
 * departments to the contacts of a leaf department, then picks one of a contact's numbers from a
 * context menu. The adapter's selectedExchangeId and selectedDeptId mark the current level:
 * refreshList reads them to load the matching list, and handleBack moves them one level up.
 * selectedList starts from the caller's encoded entries and grows in onContextItemSelected, which
 * rejects a full selection, a repeated number and the user's own number. onCreate parses the
 * extras, sets up views and DAOs, binds listeners and only then refreshes the list.
 */
package com.welnelio.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.MainActivity;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.model.ContactBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MultiChooseContactsForMeeting 选择参会人员联系人界面Activity
 */
public class MultiChooseContactsForMeeting extends SimCheckActivity {

	private ListView contactListView;
	Button selectedButton;

	/**
	 * Besides showing rows, it holds the drill-down state (selectedExchangeId, selectedDeptId,
	 * listLevel, items) that refreshList and handleBack read and change.
	 */
	MeetingExchangeListAdapter meetingAdapter;
	//参加会议人数选人限制
	final static int MEETING_LIMIT = 4;
	/** 已选择的参会联系人数据选项集合 **/
	List selectedList = null;
	/** 通讯录联系人电话号码集合对象 **/
	List phoneList = null;
	/** 所有可选参会联系人所属的exchange代码属性 **/
	private String exchangeIds;
	/** 登录帐户本人的号码，用于判断是否选择了自己 **/
	private String ownExchangeId;
	private ExchangeDao exchangeDao;
	private DeptDao deptDao;
	private AccountDao accountDao;
	private Titlebar titlebar;

	ContactDao contactDao;

	/**
	 * 获取上级传递的参加会议已选人员列表对象数据
	 */
	@SuppressWarnings("unchecked")
	private void parseSelectedExtras() {
		// selectedList is made non-null before anything can fail, so later code can call size()
		// even if the extra is missing or malformed.
		selectedList = new ArrayList();
		try {
			String[] selected = getIntent()
					.getStringArrayExtra(
							"com.welnelio.other.MultiChooseContactsForMeeting.ExtraInSelected");
			if (selected == null || selected.length == 0)
				return;
			Map selectedItem;
			for (int i = 0; i < selected.length; i++) {
				// Each entry needs exactly eight comma-separated fields: exchange id, contact id,
				// name, sex, position, full department, phone type and number. Other entries are
				// skipped. For example, "a,b,c,d,e,f,g," yields seven fields because split drops
				// trailing empty strings, and a comma inside any field raises the count. The
				// number of kept entries is not checked against MEETING_LIMIT.
				String[] contactsparams = selected[i].split(",");
				if (contactsparams.length == 8) {
					selectedItem = new HashMap();
					selectedItem
							.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedExchangeId",
									contactsparams[0]);
					selectedItem
							.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactId",
									contactsparams[1]);
					selectedItem
							.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactName",
									contactsparams[2]);
					selectedItem
							.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactSex",
									contactsparams[3]);
					selectedItem
							.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactPosition",
									contactsparams[4]);
					selectedItem
							.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedFullDept",
									contactsparams[5]);
					selectedItem
							.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelType",
									contactsparams[6]);
					selectedItem
							.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelNumber",
									contactsparams[7]);
					selectedList.add(selectedItem);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初始化界面各主要对象
	 */
	private void initViews() {
		titlebar = (Titlebar) findViewById(R.id.multi_choose_contacts_for_meeting_titlebar);
		contactListView = (ListView) findViewById(R.id.multi_choose_contacts_for_meeting_listveiw);
		selectedButton = (Button) findViewById(R.id.multi_choose_contacts_for_meeting_selected);
		contactListView = (ListView) findViewById(R.id.multi_choose_contacts_for_meeting_listveiw);

		exchangeDao = new ExchangeDao(ExchangeApp.getInstance().getDatabase());
		deptDao = new DeptDao(ExchangeApp.getInstance().getDatabase());
		contactDao = new ContactDao(ExchangeApp.getInstance().getDatabase());
		accountDao = new AccountDao(ExchangeApp.getInstance().getDatabase());

		// The adapter starts with an empty list; the refreshList call in onCreate supplies the
		// first rows.
		meetingAdapter = new MeetingExchangeListAdapter(this, this,
				new ArrayList());
		contactListView.setAdapter(meetingAdapter);

		exchangeIds = getIntent()
				.getStringExtra(
						"com.welnelio.other.MultiChooseContactsForMeeting.ExtraInExchangeIds");
		// A missing extra becomes an empty string, which is what getExchangesByIds then receives.
		if (exchangeIds == null)
			exchangeIds = "";

		// ownExchangeId is taken from the first account's getPinyin and later compared with the
		// chosen phone number. finish() only schedules closing, so onCreate still binds listeners
		// and refreshes the list afterwards.
		ContactBase account = accountDao.getFirstAccount();
		if (account != null)
			ownExchangeId = account.getPinyin();
		else {
			finish();
		}

	}

	/**
	 * 绑定Activity内各主要对象的监听器
	 */
	private void bindListeners() {
		// 绑定标题栏的返回刷新事件
		titlebar.setBackOnClickListener(new MeetingContactsClickListener(this));
		// 绑定标题栏的结束本界面事件
		titlebar.setCommandOnClickListener(new MeetingSelectionConfirmListener(
				this));

		// 为已选联系人选择按钮绑定长按上下文事件
		registerForContextMenu(selectedButton);
		// 绑定已选联系人选择按钮单击事件
		selectedButton.setOnClickListener(new MeetingSelectionSubmitListener(
				this));

		// 注册联系人ListView列表项的上下文菜单
		registerForContextMenu(contactListView);
		// 绑定ListView联系人列表项的单击事件
		contactListView
				.setOnItemClickListener(new MeetingExchangeItemClickListener(
						this));
	}

	/**
	 * 刷新联系人列表ListView的绑定数据
	 */
	final void refreshList() {
		// Picks the level from the adapter state. An empty exchange id lists the allowed exchanges
		// (level 0). An empty department id lists the exchange's root departments (level 1),
		// titled with the exchange's getPhone(). Otherwise a department with children lists them
		// (level 1) and a leaf lists its contacts (level 2), titled with the department's
		// getPhone(). Both ids must be non-null, since equals is called on them.
		List dataList = null;
		if (meetingAdapter.selectedExchangeId.equals("")) {
			// 显示所有可选的联系部门(公司)
			dataList = this.exchangeDao.getExchangesByIds(exchangeIds);
			meetingAdapter.listLevel = 0;

			titlebar.setText(getString(R.string.multi_choose_contacts_for_meeting_titlebar_title));
		} else if (meetingAdapter.selectedDeptId.equals("")) {
			// 显示根部门列表
			dataList = this.deptDao
					.getRootDeptMaps(meetingAdapter.selectedExchangeId);
			meetingAdapter.listLevel = 1;

			titlebar.setText(exchangeDao.getExchange(
					meetingAdapter.selectedExchangeId).getPhone());
		} else {
			if (this.deptDao.hasChildDepts(meetingAdapter.selectedDeptId)) {
				// 显示子部门列表
				dataList = this.deptDao
						.getChildDeptDetails(meetingAdapter.selectedDeptId);
				meetingAdapter.listLevel = 1;
			} else {
				// 显示联系人列表
				dataList = this.contactDao
						.listContactsByDept(meetingAdapter.selectedDeptId);
				meetingAdapter.listLevel = 2;
			}
			titlebar.setText(deptDao.getDept(meetingAdapter.selectedDeptId)
					.getPhone());
		}
		// A null result keeps the rows already shown; only a non-null list replaces them.
		if (dataList != null) {
			meetingAdapter.items = dataList;
			meetingAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理来自标题栏上返回导航键及设备上的返回键的事件处理
	 */
	final void handleBack() {
		// At the exchange list, back closes the screen with RESULT_CANCELED. Deeper down, it
		// clears the exchange id when root departments are shown, or otherwise moves to the parent
		// department id, and then reloads. For example, back from a leaf shows its parent's
		// department list.
		if (meetingAdapter.selectedExchangeId.equals("")) {
			// 结束本界面返回上级
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			if (meetingAdapter.selectedDeptId.equals("")) {
				// 返回所有可选的联系公司列表
				meetingAdapter.selectedExchangeId = "";
			} else {
				// 返回上级部门(公司)联系人列表
				meetingAdapter.selectedDeptId = this.deptDao
						.getParentId(meetingAdapter.selectedDeptId);
			}

			// 刷新联系人列表
			refreshList();
		}
	}

	/**
	 * 显示已选择的联系人选项列表对象
	 */
	final void showSelectedDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View selectedView = inflater.inflate(
				R.layout.multi_choose_contacts_for_meeting_selected, null);
		ListView selectedListView = (ListView) selectedView
				.findViewById(R.id.multi_choose_contacts_for_meeting_selected_listview);
		// The dialog adapter gets a copy, so changes it makes to its own list do not reach
		// selectedList directly; the OK listener receives that adapter, and the cancel listener
		// only this activity.
		List sccopedSelectedList = new ArrayList();

		sccopedSelectedList.addAll(this.selectedList);

		MeetingSelectedListAdapter meetingSelectedAdapter = new MeetingSelectedListAdapter(
				this, this, sccopedSelectedList);
		selectedListView.setAdapter(meetingSelectedAdapter);

		new AlertDialog.Builder(this)
				.setTitle(
						R.string.multi_choose_contacts_for_meeting_menu_title_selected)
				.setView(selectedView)
				.setPositiveButton(R.string.dialog_ok,
						new MeetingSelectedApplyListener(this,
								meetingSelectedAdapter))
				.setNegativeButton(R.string.dialog_cancel,
						new DialogDismissListener(this)).show();
	}

	/*
	 * 处理来自设备上的返回键的事件处理
	 * 
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's up event is handled here and returned as consumed without reaching
		// super, so one press moves exactly one level; the down event and all other keys go
		// through super.
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			handleBack();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * 响应上下文菜单中的选项事件处理，实际上是将所选联系人添加到选择对象集合中
	 *
	 * @return 事件处理结果
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// No entry is added once selectedList holds MEETING_LIMIT (4) items; the full-selection
		// toast is shown instead.
		if (selectedList.size() != MEETING_LIMIT) {
			// 获取所选联系人项目的ListView对象索引及其电话数字索引
			int index = item.getIntent().getIntExtra("DataIndex", 0);
			int phoneIndex = item.getIntent().getIntExtra("TelIndex", 0);
			// 获取所选联系人及选择号码对象
			Map contact = meetingAdapter.getMap(index);
			// phoneList must be non-null here; it is set to null after each successful addition.
			Map selectPhone = (Map) phoneList.get(phoneIndex);
			// 组装所选联系人数据选项对象
			Map selectedItem = new HashMap();
			selectedItem
					.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedExchangeId",
							(String) contact.get("cExchangeId"));
			selectedItem
					.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactId",
							(String) contact.get("cId"));
			selectedItem
					.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactName",
							(String) contact.get("cName"));
			selectedItem
					.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactSex",
							(String) contact.get("cSex"));
			selectedItem
					.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactPosition",
							(String) contact.get("cPosition"));
			// The department path uses '^' between levels, and each one is replaced with a spaced
			// triangle, so "HQ^Sales" becomes "HQ ▶ Sales".
			selectedItem
					.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedFullDept",
							deptDao.getDeptPath((String) contact.get("cDeptId"))
									.replaceAll("\\^", " \u25b6 "));
			selectedItem
					.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelType",
							(String) selectPhone.get("phoneType"));
			selectedItem
					.put("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelNumber",
							(String) selectPhone.get("phoneNo"));
			// 判断所选的联系电话号码是否已经添加过
			int i = 0, size = selectedList.size();
			boolean found = false;
			while (i < size) {
				Map existingItem = (Map) selectedList.get(i);
				String tempPhoneNo = (String) existingItem
						.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelNumber");
				if (tempPhoneNo
						.equals(selectedItem
								.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelNumber"))) {
					found = true;
					break;
				}
				i++;
			}
			// A repeated number only shows a toast; otherwise the number is compared with
			// ownExchangeId so the user cannot add themselves.
			if (found) {
				// 所选联系人已添加过则提示用户已选过
				Toast.makeText(this,
						R.string.multi_choose_contacts_for_meeting_tip_select_repate,
						Toast.LENGTH_SHORT).show();
			} else {
				// 若所选的是自己则提示用户不能选择自己
				if (((String) selectedItem
						.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelNumber"))
						.equals(ownExchangeId)) {
					Toast.makeText(
							this,
							R.string.multi_choose_contacts_for_meeting_tip_select_self,
							Toast.LENGTH_SHORT).show();
				} else {
					// 添加到已选联系人对象集合中
					selectedList.add(selectedItem);
					// 清空上一联系人选择的电话号码集合对象，以待下次使用
					phoneList.clear();
					// After a successful add the offered numbers are dropped, so a new context
					// menu lists no numbers until phoneList is filled again. The button text then
					// receives the new count and the limit, for example 3 and 4.
					phoneList = null;
					// 更新已选联系人按钮对象上的已选择项目数量
					selectedButton.setText(String.format(
							getString(R.string.multi_choose_contacts_for_meeting_selected),
							selectedList.size(), MEETING_LIMIT));
				
				}
			}
		} else {
			Toast.makeText(this,
					R.string.multi_choose_contacts_for_meeting_tip_select_full,
					Toast.LENGTH_SHORT).show();
		}

		// 所有处理完成后清除MenuItem所携带的Intent对象
		item.setIntent(null);

		// Because the item's Intent was cleared just above, the framework's default action of
		// starting that Intent to MainActivity cannot run from this call.
		return super.onContextItemSelected(item);
	}

	/*
	 * （非 Javadoc）实现Activity的创建事件。显示默认界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_choose_contacts_for_meeting);

		// The order matters: selectedList must exist before the button text reads its size, and
		// initViews must create the views, DAOs and adapter before bindListeners and refreshList
		// use them.
		parseSelectedExtras();

		// 初始化联系人数据绑定
		initViews();
		bindListeners();
		refreshList();

		selectedButton.setText(String.format(
				getString(R.string.multi_choose_contacts_for_meeting_selected),
				selectedList.size(), MEETING_LIMIT));
	}

	/**
	 * 将已有联系人数据选项所绑定的电话号码生成上下文菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.multi_choose_contacts_for_meeting_menu_title_number);
		// One item is added per phone entry that has both phoneType and phoneNo. Menu ids start at
		// 10000 and rise only for added items, while TelIndex keeps the entry's real position. For
		// example, if only entries 0 and 2 qualify, they get ids 10000 and 10001 with TelIndex 0
		// and 2.
		int size = phoneList == null ? 0 : phoneList.size();
		for (int i = 0, id = 10000; i < size; i++) {
			Map item = (Map) phoneList.get(i);
			if (!item.containsKey("phoneType") || !item.containsKey("phoneNo"))
				continue;
			MenuItem menuItem = menu.add(0, id, 0,
					contactDao.getPhoneTypeLabel((String) item.get("phoneType")) + " : "
							+ (String) item.get("phoneNo"));
			// This Intent only carries the two indexes to onContextItemSelected, which removes it
			// again.
			Intent intent = new Intent(this, MainActivity.class);
			// The view's tag must hold the row index as an integer string; it becomes DataIndex.
			intent.putExtra("DataIndex", Integer.parseInt(v.getTag()
					.toString()));
			intent.putExtra("TelIndex", i);
			menuItem.setIntent(intent);
			id++;
		}
	}

	/*
	 * 在本界面重获焦点后刷新联系人列表ListView的绑定数据
	 * 
	 * （非 Javadoc）
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// On return the list is reloaded only when it already has rows, keeping the current level
		// and selection.
		if(meetingAdapter!=null&&meetingAdapter.items!=null&&meetingAdapter.items.size()>0){
			refreshList();
		}
		super.onResume();
	}
}
