/*
 * Shows a list of departments: an exchange's top-level departments or one department's
 * sub-departments, chosen in onCreate by whether the intent carries a department id. onCreate
 * builds the DAOs, the titlebar, the draggable list and the search bar. onResume starts a load
 * task for the list type with the parent id and the sort order. queryDepts and queryDeptPage pick
 * the hot or custom query and add icons to each row map. The sort order string ("0" custom, "1"
 * hot) drives the titlebar label, whether rows can be dragged and which query runs. A changed drag
 * order or sort choice is written to the database only in onPause.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.ContactSearchBar;
import com.welnelio.control.Titlebar;
import com.welnelio.control.TouchInterceptor;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.dao.FeedbackDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HelpOverlayManager;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * 部门列表：总机的一级部门（listType 1，parentId 为总机Id），或某个部门的下级部门（parentId 为部门Id）。
 * Rows show the department's contact count and a chat button, or "联系人有更新" when the department has
 * pending changes; the titlebar command switches custom/hot order (custom order can be dragged),
 * a long press on a row offers the department's details.
 */
public class DeptListActivity extends SimCheckActivity {
	DeptDao deptDao;
	ContactDao contactDao;
	FeedbackDao feedbackDao;
	SystemDao systemDao;
	ConfigDao configDao;
	DeptListAdapter adapter;
	TouchInterceptor listView;
	ContactSearchBar condition;
	Contacts conditionResult;
	HelpOverlayManager flicherHelper;
	HttpClient networkChecker;
	DeviceInfo deviceInfo;
	DeviceInfo syncAccount;
	SAXParserFactory saxParserFactory;
	ProgressDialog progressDialog;
	String syncUrl;
	/** "0" 自定义排序, "1" 按常用排序 */
	String sortOrder = "0";
	String currentExchangeId;
	int listType;
	String parentId;
	String deptId;
	boolean orderChanged;
	boolean sortChanged;
	boolean showJianpinTip;
	boolean showOrderTip;
	View jianpinTipListener;
	View orderTipListener;
	private Titlebar titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_dept_list);

		deptDao = new DeptDao(app.getDatabase());
		contactDao = new ContactDao(app.getDatabase());
		feedbackDao = new FeedbackDao(app.getDatabase());
		systemDao = new SystemDao(app.getDatabase());
		configDao = new ConfigDao(app.getDatabase());
		networkChecker = new HttpClient(this);
		deviceInfo = new DeviceInfo(this);
		// syncAccount and deviceInfo point to the same DeviceInfo object.
		syncAccount = deviceInfo;
		saxParserFactory = SAXParserFactory.newInstance();
		// The sync URL is read once here, so a later change to SyncUrl is not seen until the
		// activity is created again.
		syncUrl = systemDao.getValue(SystemKey.SyncUrl);
		flicherHelper = new HelpOverlayManager(getWindowManager());

		// 从部门进入时带 dId/dName，从总机进入时带 eId/eName
		Intent intent = getIntent();
		String title;
		// With a dId extra this is a department page (type 2) and the exchange is looked up from
		// the department. Otherwise the eId extra is both the parent and the exchange (type 1).
		if (intent.getStringExtra(DeptColumn.dId.toString()) != null) {
			listType = 2;
			deptId = intent.getStringExtra(DeptColumn.dId.toString());
			parentId = deptId;
			currentExchangeId = deptDao.getExchangeId(deptId);
			title = intent.getStringExtra(DeptColumn.dName.toString());
		} else {
			listType = 1;
			parentId = intent.getStringExtra(ExchangeColumn.eId.toString());
			currentExchangeId = parentId;
			title = intent.getStringExtra(ExchangeColumn.eName.toString());
		}
		// Only a stored "1" selects hot order; any other value, or none, keeps the custom default
		// "0".
		if ("1".equals(configDao.getValue(ConfigKey.DeptOrderType))) {
			sortOrder = "1";
		}
		String flag = systemDao.getValue(SystemKey.FlicherOrder);
		// The order tip is shown only when the system flag is "1" and the help overlay manager
		// also enables the feature.
		showOrderTip = "1".equals(flag) && flicherHelper.isFeatureEnabled(app, SystemKey.FlicherOrder, flag);

		String labelCustom = getString(R.string.dept_custom_order_short);
		String labelHot = getString(R.string.dept_hot_order_short);
		titlebar = (Titlebar) findViewById(R.id.exchange_dept_list_titlebar);
		titlebar.setText(title);
		// The back button is hidden only when the caller passes hiddenExchange=true; without the
		// extra it shows.
		titlebar.setBackVisible(!intent.getBooleanExtra("hiddenExchange", false));
		titlebar.setBackOnClickListener(new CloseClickListener2(this));
		titlebar.setCommandText("1".equals(sortOrder) ? labelHot : labelCustom);
		titlebar.setCommandOnClickListener(new SortToggleListener(this, labelCustom, labelHot));
		titlebar.setCommandOnLongClickListener(new LongClickMenuListener(this));
		titlebar.setCommandOnCreateContextMenuListener(new ContextMenuCreator(this));

		listView = (TouchInterceptor) findViewById(R.id.exchange_dept_list_listview);
		adapter = new DeptListAdapter(this, this, null, R.layout.exchange_dept_list_listview_item);
		listView.setAdapter(adapter);
		listView.setDropListener(new DeptOrderChangeListener(this));
		listView.setOnItemClickListener(new DeptItemClickListener(this));
		// Registering the list makes a long press on a row call onCreateContextMenu with an
		// AdapterContextMenuInfo.
		registerForContextMenu(listView);
		// Dragging is set before any data loads; onListLoaded sets it again after each load.
		applySortOrder(listView, sortOrder);

		LinearLayout layout = (LinearLayout) findViewById(R.id.exchange_dept_list);
		condition = new ContactSearchBar(this, app.getDatabase());
		condition.setConditionId(parentId);
		// The search bar gets level 1 for an exchange-level list and 2 for a department page.
		condition.setStateLevel(listType == 1 ? 1 : 2);
		condition.setupSearch();
		// Index 1 places the search bar as the layout's second child.
		layout.addView(condition, 1);
		condition.getmAutoCompleteTextView().setOnFocusChangeListener(new SearchFocusListener(this));
		condition.addSearchTextWatcher(new SearchTextWatcher2(this));

		findViewById(R.id.exchange_dept_list_new_dept).setOnClickListener(new NewDeptClickListener(this));
		findViewById(R.id.exchange_dept_list_download).setOnClickListener(
				new DownloadContactsClickListener(this, currentExchangeId));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads each time the activity comes back to the front, so changes made on
		// other screens show. The parent id and the current sort order go to the task as its two
		// string parameters.
		createLoadTask(listType).execute(new String[] { parentId, sortOrder });
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 拖动后的顺序保存失败时下次继续保存
		if (orderChanged) {
			// updateOrder returning true clears the flag; false keeps it, so the next onPause
			// tries to save the dragged order again.
			orderChanged = !deptDao.updateOrder(adapter.getItems());
		}
		if (sortChanged) {
			// The sort choice is stored only when it changed, and the flag is cleared so it is not
			// written twice.
			configDao.setValue(ConfigKey.DeptOrderType, sortOrder);
			sortChanged = false;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only list rows give an AdapterContextMenuInfo. Their menu gets one item in group 1,
		// which onContextItemSelected treats as "details"; group 0 items are handled there as sort
		// choices.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			// The menu position indexes the adapter's item list directly, and the row map's dName
			// becomes the menu title.
			Map item = (Map) adapter.getItems().get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
			menu.setHeaderTitle(item.get(DeptColumn.dName.toString()).toString());
			menu.add(1, 0, 0, "部门详情");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Group 1 opens the department's details. A group 0 item switches the sort only when its
		// id differs from the current order. Example: sortOrder "0", item id 1 gives "1": the
		// label becomes hot, dragging turns off and the list reloads. Choosing id 0 again changes
		// nothing.
		if (item.getGroupId() == 1) {
			int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
			Intent intent = new Intent(this, DeptDetailsActivity.class);
			intent.putExtra("deptId", ((Map) adapter.getItems().get(position)).get(DeptColumn.dId.toString()).toString());
			startActivity(intent);
		} else if (item.getGroupId() == 0 && !String.valueOf(item.getItemId()).equals(sortOrder)) {
			// 0 自定义排序, 1 按常用排序
			sortOrder = String.valueOf(item.getItemId());
			sortChanged = true;
			titlebar.setCommandText(getString(item.getItemId() == 1 ? R.string.dept_hot_order_short
					: R.string.dept_custom_order_short));
			applySortOrder(listView, sortOrder);
			createLoadTask(listType).execute(new String[] { parentId, sortOrder });
		}
		return super.onContextItemSelected(item);
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/** The names of the added, changed and deleted contacts, one line each, for the update dialog. */
	List buildUpdateList(List added, List updated, List deleted) {
		// Lines come out in the order added, changed, deleted, and a null list is skipped.
		// Example: added ["A"], updated null, deleted ["B"] gives ["新增：A", "删除：B"].
		List lines = new ArrayList();
		addLines(lines, "新增：", added);
		addLines(lines, "修改：", updated);
		addLines(lines, "删除：", deleted);
		return lines;
	}

	private void addLines(List lines, String prefix, List names) {
		if (names != null) {
			for (Iterator it = names.iterator(); it.hasNext();) {
				lines.add(prefix + it.next());
			}
		}
	}

	/** Lists the pending changes of a department; OK downloads them (UpdateDeptTask). */
	void showUpdateDialog(List lines, CardInfo dept) {
		// The dialog title is dept.getPhone(). The lines are shown as items with no click handler,
		// so only the OK button acts on them.
		new AlertDialog.Builder(this).setTitle(dept.getPhone())
				.setItems((CharSequence[]) lines.toArray(new CharSequence[lines.size()]), null)
				.setPositiveButton(R.string.dialog_ok, new DeptActionClickListener(this, dept))
				.setNegativeButton(R.string.dialog_cancel, new DismissClickListener(this)).show();
	}

	void onListLoaded() {
		// After a load, dragging is switched on again only for custom order.
		applySortOrder(listView, sortOrder);
	}

	/** 一级部门 */
	List queryDepts(String exchangeId, int order) {
		// Order 1 queries the hot departments; any other value queries the root departments in
		// their stored order.
		return decorate(order == 1 ? deptDao.getHotDeptMaps(exchangeId) : deptDao.getRootDeptMaps(exchangeId));
	}

	/** 下级部门 */
	List queryDeptPage(String parentDeptId, int order) {
		// Same choice as queryDepts, but for the children of one department.
		return decorate(order == 1 ? deptDao.getChildHotDeptMaps(parentDeptId) : deptDao.getChildDeptDetails(parentDeptId));
	}

	private List decorate(List depts) {
		List items = new ArrayList();
		for (Iterator it = depts.iterator(); it.hasNext();) {
			// Each row is copied into a new HashMap, so the keys added below do not change the
			// maps the DAO returned.
			Map item = new HashMap((Map) it.next());
			item.put("headImg", settingsManager.getThemeDrawables().getDeptIcon());
			Object modify = item.get(DeptColumn.dModifyCount.toString());
			// The sync icon is added only when dModifyCount is present and is neither "0" nor
			// empty. Example: "3" adds updateImg; "0" or null adds nothing.
			if (modify != null && !"0".equals(modify.toString()) && !"".equals(modify.toString())) {
				item.put("updateImg", getResources().getDrawable(android.R.drawable.ic_popup_sync));
			}
			items.add(item);
		}
		return items;
	}

	/** The text of a new-department report: where it belongs and its name. */
	String buildDeptName(String name) {
		// For an exchange list, the parent is the exchange name from the intent. For a department
		// page it is the department path with "^" turned into "/". The new name loses every "#"
		// and "^". Example: path "A^B" and name "x#y" give "新增部门;上级:A/B;部门:xy".
		String parent = listType == 1 ? getIntent().getStringExtra(ExchangeColumn.eName.toString())
				: deptDao.getDeptPath(parentId).replace("^", "/");
		return "新增部门;上级:" + parent + ";部门:" + name.replace("#", "").replace("^", "");
	}

	/** Offline: offers to keep the report until the network is back. */
	void saveDeptLocally(String info) {
		// Yes passes the report text to ErrorReportSubmitListener; No only closes the dialog.
		new AlertDialog.Builder(this).setMessage(getString(R.string.cache_request_msg))
				.setPositiveButton(R.string.dialog_yes, new ErrorReportSubmitListener(this, info))
				.setNegativeButton(R.string.dialog_no, null).show();
	}

	void showNewDeptDialog() {
		// The form view is inflated without a parent and handed to NewDeptDialogListener, which
		// gets the view the user typed into.
		View view = LayoutInflater.from(this).inflate(R.layout.add_dept_view, null);
		new AlertDialog.Builder(this).setTitle(R.string.exchange_list_new_dept_null_alert).setView(view)
				.setPositiveButton(R.string.dialog_commit, new NewDeptDialogListener(this, view))
				.setNegativeButton(R.string.dialog_cancel, new ForceDismissListener2(this)).show();
	}

	AsyncTask createLoadTask(int type) {
		// A new task is built for each load because an AsyncTask can run only once. Type 1 loads
		// the exchange-level list; any other type loads the department page.
		return type == 1 ? new DeptListLoadTask(this) : new DeptPageLoadTask(this);
	}

	/** Only the custom order can be rearranged by dragging. */
	void applySortOrder(TouchInterceptor list, String order) {
		// Dragging is on only for "0"; "1" or any other value turns it off.
		list.setDragStatus("0".equals(order));
	}
}
