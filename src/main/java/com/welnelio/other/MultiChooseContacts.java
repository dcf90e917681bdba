/*
 * Lets the user tick several phone contacts from a list. onCreate reads the PimOrderType setting
 * into orderType. loadContacts then uses it to load either hot contacts or all phones sorted,
 * turning each ContactItem into a row map that starts unchecked and carries an icon chosen by its
 * company code. The rows feed ContactListAdapter. The item-click, select-all, confirm, cancel and
 * search listeners each receive this activity, whose package-visible fields selectAllBox,
 * selectedCountView, contactAdapter and selectedCount they share.
 */
package com.welnelio.other;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.model.ContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MultiChooseContacts 通讯录多选选择联系人
 */
public class MultiChooseContacts extends SimCheckActivity {

	/**
	 * Map keys for the row's icon and checked flag, written into every row by loadContacts.
	 */
	private final String headImgKey = "headImg";
	private final String checkedKey = "isChk";

	private int orderType;
	private ConfigDao configDao;

	CheckBox selectAllBox;
	TextView selectedCountView;
	ContactListAdapter contactAdapter;

	/**
	 * Number of ticked rows, starting at 0.
	 */
	int selectedCount = 0;

	/**
	 * Built when the object is constructed, before onCreate runs, and holds this activity.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(this);

	/*
	 * （非 Javadoc）实现ListView的数据绑定。
	 * 
	 * @return 数据源
	 */
	public List loadContacts() {
		List result = new ArrayList();
		ContactDao dao = new ContactDao(ExchangeApp.getInstance().getDatabase());

		List contacts = new ArrayList();
		// orderType 1 uses the hot contacts list as returned; any other value copies all phones
		// into a new list and sorts it by ContactItem's natural ordering.
		switch (orderType) {
		case 1:
			contacts = dao.getHotContacts();
			break;
		default:
			contacts.addAll(dao.getAllPhones());
			Collections.sort(contacts);
			break;
		}
		// Covers both a null hot-contacts result and an empty list, each giving an empty row list.
		if (contacts == null || contacts.size() <= 0) {
			return result;
		}

		for (ContactItem contact : (List<ContactItem>) contacts) {

			Map contactDetail = new HashMap();
			// Rows hold the name under _id, the sort key under display_name, the company under
			// lookup, the pinyin under simplePinyin and the contact key under data1.
			contactDetail.put("_id", contact.getName());
			contactDetail.put("display_name", contact.getSortKey());
			contactDetail.put("lookup", contact.getCompany());
			contactDetail.put("simplePinyin", contact.getPinyin());
			contactDetail.put("data1", contact.getContactKey());

			// 默认头像
			Drawable imgdrawable = settingsManager.getThemeDrawables().getPhoneIcon();
			String company = contact.getCompany();
			// Company code "C" or "c" picks the CDMA icon and "G" or "g" the GSM icon; any other
			// code keeps the phone icon. The code must not be null, because equalsIgnoreCase is
			// called on it directly.
			if (company.equalsIgnoreCase("C")) {
				imgdrawable = settingsManager.getThemeDrawables().getCdmaIcon();
			} else if (company.equalsIgnoreCase("G")) {
				imgdrawable = settingsManager.getThemeDrawables().getGsmIcon();
			}

			contactDetail.put(headImgKey, imgdrawable);

			// 初始状态均为非选中
			contactDetail.put(checkedKey, false);
			result.add(contactDetail);
		}

		return result;
	}

	/*
	 * （非 Javadoc）实现Activity的创建事件。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_choose_contacts);

		// 获取配置并显示排序方式
		configDao = new ConfigDao(ExchangeApp.getInstance().getDatabase());
		String type = configDao.getValue(ConfigKey.PimOrderType);
		// A missing or empty setting means 0, the sorted list; any other text must be an integer
		// or parseInt throws. This must run before the adapter is built below, since loadContacts
		// reads orderType.
		orderType = TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);

		selectedCountView = (TextView) findViewById(R.id.multi_choose_contacts_selected);
		// Shows the initial count by putting selectedCount (0 here) in place of "#" in the
		// template.
		selectedCountView.setText(getString(
				R.string.multi_choose_pim_contacts_choosed).replace("#",
				String.valueOf(selectedCount)));

		// 初始化联系人数据绑定
		contactAdapter = new ContactListAdapter(this, this, loadContacts(),
				R.layout.multi_choose_contacts_listview_item);
		ListView contactListView = (ListView) findViewById(R.id.multi_choose_contacts_listveiw);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnItemClickListener(itemClickListener);

		// 全选多选框添加点击事件
		selectAllBox = (CheckBox) findViewById(R.id.multi_choose_contacts_selectall);
		selectAllBox.setOnClickListener(new CheckAllClickListener(this));

		Titlebar titlebar = (Titlebar) findViewById(R.id.multi_choose_contacts_titlebar);
		titlebar.setText(getString(R.string.multi_choose_pim_contacts_title));
		titlebar.setCommandText(getString(R.string.title_finish));
		titlebar.setCommandOnClickListener(new ConfirmSelectClickListener(this));
		titlebar.setBackOnClickListener(new CancelSelectClickListener(this));

		// 添加搜索逻辑
		TextView filterText = (TextView) findViewById(R.id.multi_choose_contacts_filter_text);
		filterText.addTextChangedListener(new SearchTextWatcher(this));

	}
}
