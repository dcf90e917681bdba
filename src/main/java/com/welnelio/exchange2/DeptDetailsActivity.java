/*
 * Shows one department's details: its path as line-broken HTML, its getPhone() value as the title,
 * and a list of extra fields parsed from its memo. onCreate loads the department by the intent's
 * "deptId" extra and gives the adapter either parseExtras' sorted list or null when the memo is
 * empty.
 */
package com.welnelio.exchange2;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.ContactField;
import com.welnelio.exchange2.model.FieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeptDetailsActivity extends SimCheckActivity {

	private ListView listView;
	private TextView deptStructView;
	private Titlebar titlebar;

	private String deptId;
	private String deptStruct;
	private DeptDao deptDao;
	DeptDetailsAdapter deptAdapter;

	private AdapterView.OnItemClickListener itemClickListener = new DeptDetailsItemClickListener(
			DeptDetailsActivity.this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new DeptDetailsLongClickListener(
			DeptDetailsActivity.this);

	/**
	 * The memo holds '|'-separated entries of the form name^label^value; "A^L^1|B^X^2" yields two
	 * fields, the second typed OTHER if X matches no label. Empty entries and those without
	 * exactly three parts are skipped, so "a^b^" is dropped, because split discards the trailing
	 * empty part.
	 */
	public List parseExtras(String memo) {

		List<ContactField> extras = new ArrayList<ContactField>();

		if (!TextUtils.isEmpty(memo)) {

			Log.d("DeptDetailsActivity", "部门扩展信息：" + memo);

			String[] details = memo.split("\\|");

			for (int i = 0; i < details.length; i++) {
				String detail = details[i];
				if (TextUtils.isEmpty(detail)) {
					continue;
				}
				String[] items = detail.split("\\^");
				if (items.length == 3) {

					ContactField item = new ContactField();
					item.name = items[0];
					
					String dislabel = items[1];

					// Labels are compared in this order and the first match wins; an unmatched
					// label becomes OTHER.
					if (FieldType.FAX.label.equals(dislabel)) {
						item.type = FieldType.FAX;
					} else if (FieldType.EXECUTIVE.label.equals(dislabel)) {
						item.type = FieldType.EXECUTIVE;
					} else if (FieldType.ADDRESS.label.equals(dislabel)) {
						item.type = FieldType.ADDRESS;
					}else if (FieldType.EXCHANGE.label.equals(dislabel)) {
						item.type = FieldType.EXCHANGE;
					} else if (FieldType.WEBSITE.label.equals(dislabel)) {
						item.type = FieldType.WEBSITE;
					} else if (FieldType.ZIPCODE.label.equals(dislabel)){
						item.type = FieldType.ZIPCODE;
					} else {
						item.type = FieldType.OTHER;
					}
					item.value = items[2];

					extras.add(item);

				}
			}
			
			// Sorting happens only for a non-empty memo; an empty memo returns the empty list as
			// built.
			Collections.sort(extras,new DetailTypeComparator(DeptDetailsActivity.this));
		}

		return extras;

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_dept_details);
		deptStructView = (TextView) findViewById(R.id.exchange_dept_details_deptstruct);
		listView = (ListView) findViewById(R.id.exchange_dept_details_listview);
		titlebar = (Titlebar) findViewById(R.id.exchange_dept_details_titlebar);

		deptId = getIntent().getStringExtra("deptId");

		deptDao = new DeptDao(app.getDatabase());

		deptStruct = deptDao.getDeptPath(deptId);

		// Turns the path's '^' separators into <br/>, so Html.fromHtml puts each level on its own
		// line.
		deptStruct = deptStruct.replaceAll("\\^", "<br/>");
		Spanned span = Html.fromHtml(deptStruct);

		deptStructView.setText(span);
		
		deptAdapter = new DeptDetailsAdapter(DeptDetailsActivity.this,
				DeptDetailsActivity.this);
		listView.setAdapter(deptAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		
		CardInfo dept = deptDao.getDept(deptId);
		// getDept's result is used without a null check, so deptId must name an existing
		// department.
		titlebar.setText(dept.getPhone());
		titlebar.setBackOnClickListener(new CloseActivityClickListener(DeptDetailsActivity.this));

		String memo = dept.getMemo();
		if (TextUtils.isEmpty(memo)) {
			// An empty memo gives the adapter null rather than an empty list.
			deptAdapter.setItems(null);
		} else {
			deptAdapter.setItems(parseExtras(memo));
		}
	}

}
