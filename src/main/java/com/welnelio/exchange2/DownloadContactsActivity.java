/*
 * Lets the user pick an Exchange account, view its departments with their download state and a
 * progress summary, filter and select them, and start a download. onCreate either stops at a
 * dialog when no account is bound or wires up the spinner, list, select-all box, submit and filter
 * buttons. The row maps built by buildDeptItems carry the keys cbxState, isDownloaded and
 * modifyCount, which filterByState and filterSelected read back. exchangeId, filterIndex and the
 * DAO fields are shared state read by these helpers and by the listener objects created here.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.AccountColumn;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.FeedbackDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

public class DownloadContactsActivity extends SimCheckActivity {
	private ListView listView;
	private Button submitButton;

	SAXParserFactory saxParserFactory;
	String syncUrl;
	AccountInfo dataModel;
	DownloadDeptListAdapter listAdapter;
	/**
	 * Also drives the filter button label through getFilterLabel.
	 */
	int filterIndex = 0; // 0-all, 1-downloaded, 2-undownloaded, 3-updated
	String exchangeId;

	List exchangeAccounts;
	/**
	 * Passed to updateProgress as the total when onCreate ends, and it is 0 at that point.
	 */
	int spinnerPosition = 0;
	CheckBox selectAllBox;
	List selectedItems;
	FeedbackDao contactDao;
	private ContactDao contactCounter;
	ExchangeDao downloadRecordDao;
	DeptDao deptDao;

	ProgressDialog progressDialog;
	ProgressDialog syncDialog;
	ProgressDialog loadingDialog;

	int downloadState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_contacts_download);
		progressDialog = new ProgressDialog(this);
		saxParserFactory = SAXParserFactory.newInstance();
		listView = (ListView) findViewById(R.id.exchange_contacts_download_listview);
		syncUrl = new SystemDao(app.getDatabase()).getValue(SystemKey.SyncUrl);
		syncDialog = new ProgressDialog(this);
		contactDao = new FeedbackDao(app.getDatabase());
		contactCounter = new ContactDao(app.getDatabase());
		downloadRecordDao = new ExchangeDao(app.getDatabase());
		deptDao = new DeptDao(app.getDatabase());

		AccountDao aDao = new AccountDao(app.getDatabase());
		exchangeAccounts = aDao.getExchangeList();
		// With no bound account, a dialog that cannot be cancelled is shown and the rest of the
		// setup is skipped, so listAdapter, selectAllBox and submitButton stay null.
		if (exchangeAccounts.size() == 0) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(R.string.dialog_bind_account)
					.setCancelable(false).setPositiveButton(R.string.dialog_ok, new DownloadDoneDialogListener(this)).show();
		} else {

			// The names keep the order of exchangeAccounts, so spinner position i refers to
			// account i.
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, extractExchangeNames(exchangeAccounts));
			Spinner spinner = (Spinner) findViewById(R.id.exchange_contacts_download_spinner);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			exchangeId = this.getIntent().getStringExtra("ExchangeId");
			// Preselects the row whose account exchange id equals the extra. Without a match the
			// spinner keeps its first row, while exchangeId still holds the extra.
			if (exchangeId != null && !exchangeId.equals("")) {
				for (int i = 0; i < exchangeAccounts.size(); i++) {
					Map m = (Map) exchangeAccounts.get(i);
					String d = (String) m.get(AccountColumn.aExchangeId
							.toString());
					if (d.equals(exchangeId)) {
						spinner.setSelection(i);
						break;
					}
				}
			}

			spinner.setOnItemSelectedListener(new ExchangeSelectListener(this));
			
			Titlebar titlebar = (Titlebar) findViewById(R.id.exchange_contacts_download_titlebar);
			titlebar.setText(getString(R.string.download_contacts_title));

			// bind a list adapter
			listAdapter = new DownloadDeptListAdapter(this, this, null, R.layout.exchange_contacts_download_listview_item);
			listView.setAdapter(listAdapter);
			titlebar.setCommandText(getString(R.string.exchange_dl_check_button));
			titlebar.setCommandOnClickListener(new ExchangeButtonClickListener(this, spinner));

			// select all event
			selectAllBox = (CheckBox) findViewById(R.id.exchange_contacts_download_selectall);
			selectAllBox.setOnClickListener(new SelectAllListener(this));
			listView.setOnItemClickListener(new ContactItemClickListener3(this));

			// download button
			submitButton = (Button) findViewById(R.id.exchange_contacts_download_button_submit);
			submitButton.setOnClickListener(new DownloadClickListener(this));

			titlebar.setBackOnClickListener(new CloseClickListener22(this));

			// Total 0 here, so the first display shows 0% and the server count is not written.
			updateProgress(spinnerPosition);
			setupFilterButton();
		}
	}

	/**
	 * Shows how many contacts are stored locally for exchangeId against total. Example: 150 of 200
	 * gives 75%; 250 of 200 gives 125, capped at 100. A total of 0 shows 0% and is not saved.
	 */
	public void updateProgress(int total) {
		final TextView progressText = (TextView) findViewById(R.id.exchange_contacts_download_progress_text);
		LinearLayout progressLayout = (LinearLayout) findViewById(R.id.exchange_contacts_download_progress_layout);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.exchange_contacts_download_progress_bar);
		final TextView progressPercent = (TextView) findViewById(R.id.exchange_contacts_download_progress_percent);
		progressLayout.setOnClickListener(new VisibilityToggleListener(
				this, progressText));

		int current = contactCounter.countContactsInExchange(exchangeId);

		String format = getString(R.string.exchange_download_total);
		progressText.setText(String.format(format, current, total));
		int percent = total == 0 ? 0 : (current * 100 / total);
		if (percent > 100)
			percent = 100;
		progressBar.setProgress(percent);
		progressPercent.setText(percent + "%");

		// Only a positive total is stored as the server contact count for the exchange.
		if (total > 0)
			downloadRecordDao.updateServerContactsCount(exchangeId, total);
	}

	/**
	 * Parses the value stored under key as an int. It returns 0 for a null map, an empty key, a
	 * missing or empty value, or text that is not a number; for example "12" gives 12 and "abc"
	 * gives 0.
	 */
	public int getIntValue(String key, Map map) {
		int local = 0;
		if (map != null && !TextUtils.isEmpty(key)) {
			String value = (String) map.get(key);
			if (!TextUtils.isEmpty(value)) {
				try {
					local = Integer.parseInt(value);
				} catch (Exception e) {
					local = 0;
					e.printStackTrace();
				}
			}
		}

		return local;
	}

	void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Any index outside 0 to 3 falls back to the label for all departments.
	 */
	public String getFilterLabel(int index) {
		int id = R.string.dept_download_all;
		switch (index) {
		case 0:
			id = R.string.dept_download_all;
			break;
		case 1:
			id = R.string.dept_downloaded;
			break;
		case 2:
			id = R.string.dept_undownloaded;
			break;
		case 3:
			id = R.string.dept_has_update;
			break;
		}

		return getString(id);
	}

	/**
	 * @param index
	 *            0-all, 1-downloaded, 2-undownloaded, 3-updated
	 */
	public List filterByState(int index, List allData) {
		if (allData == null)
			return null;
		List subList = new ArrayList();
		// Values are read through toString, so the Boolean and Integer values put in by
		// buildDeptItems parse back. A row without the key being read throws.
		switch (index) {
		case 0:
			subList.addAll(allData);
			break;
		case 3:
			for (Iterator iter = allData.iterator(); iter.hasNext();) {
				Map card = (Map) iter.next();
				int modCount = Integer.parseInt(card.get("modifyCount")
						.toString());
				if (modCount > 0)
					subList.add(card);
			}
			break;
		// Covers 1 and 2 and also any other index: only 1 keeps downloaded rows, so an index such
		// as 5 behaves like 2 and keeps rows that are not downloaded.
		default:
			boolean downloaded = index == 1;
			for (Iterator iter = allData.iterator(); iter.hasNext();) {
				Map card = (Map) iter.next();
				boolean isDL = Boolean.parseBoolean(card.get("isDownloaded")
						.toString());
				if (downloaded == isDL)
					subList.add(card);
			}
			break;
		}

		return subList;
	}

	/**
	 * Adds up each department's address field parsed as an int; a value that is not a number is
	 * logged and skipped, so "10", "x", "5" give 15.
	 */
	public int sumContactCounts(List departments) {
		int ret = 0;
		if (departments != null) {
			for (Iterator iter = departments.iterator(); iter.hasNext();) {
				CardInfo dept = (CardInfo) iter.next();
				try {
					ret += Integer.parseInt(dept.getAddress());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * allData must not be null, because size is called on it first.
	 */
	public List extractExchangeNames(List allData) {
		List nameList = new ArrayList();
		if (allData.size() > 0) {
			for (Iterator iter = allData.iterator(); iter.hasNext();) {
				Map item = (Map) iter.next();
				String name = (String) item.get(AccountColumn.aExchangeName
						.toString());
				nameList.add(name);
			}
		}

		return nameList;
	}

	/**
	 * Turns each CardInfo into a row map: name becomes the id, phone the name, address the count
	 * and zipcode the total. Every row gets the same check state. modifyCount comes from allCount
	 * by department id and is 0 when allCount is null or has no number for that id.
	 */
	public List buildDeptItems(List cardInfos, boolean checkState, Map allCount) {
		List deptList = new ArrayList();

		if (cardInfos != null && cardInfos.size() > 0) {
			// The root ids are fetched once and passed to isDownloaded, so no query runs for each
			// row.
			List rootDeptIds = deptDao.getRootDeptIds(exchangeId);

			for (Iterator iter = cardInfos.iterator(); iter.hasNext();) {
				CardInfo cardInfo = (CardInfo) iter.next();
				Map itemMap = new HashMap();
				itemMap.put(DeptColumn.dId.toString(), cardInfo.getName());
				itemMap.put(DeptColumn.dName.toString(), cardInfo.getPhone());
				itemMap.put(DeptColumn.count.toString(), cardInfo.getAddress());
				itemMap.put(DeptColumn.total.toString(), cardInfo.getZipcode());
				itemMap.put("cbxState", checkState);
				itemMap.put("isDownloaded", isDownloaded(rootDeptIds, cardInfo.getName()));
				itemMap.put("modifyCount", getIntValue(cardInfo.getName(), allCount));

				deptList.add(itemMap);
			}
		}

		return deptList;
	}

	/**
	 * 绑定状态过滤的事件
	 */
	public void setupFilterButton() {
		Button filterButton = (Button) findViewById(R.id.exchange_contacts_download_button_filter);
		// The label reflects the current filterIndex, so after onCreate it shows the label for all
		// departments.
		filterButton.setText(getFilterLabel(filterIndex));
		filterButton.setOnClickListener(new ModeToggleListener(this));
	}

	/**
	 * A department counts as downloaded when its id is among the root department ids stored for
	 * exchangeId. A null list is fetched here.
	 */
	public boolean isDownloaded(List rootDepIds, String deptId) {
		if (rootDepIds == null)
			rootDepIds = deptDao.getRootDeptIds(exchangeId);
		if (rootDepIds.contains(deptId))
			return true;
		else
			return false;
	}

	/**
	 * Returns the checked rows in their original order; every row must carry cbxState.
	 */
	public List filterSelected(List allDepts) {
		List ret = new ArrayList();
		for (Iterator iter = allDepts.iterator(); iter.hasNext();) {
			Map dept = (Map) iter.next();
			boolean checked = Boolean.parseBoolean(dept.get("cbxState")
					.toString());
			if (checked) {
				ret.add(dept);
			}
		}

		return ret;
	}
}
