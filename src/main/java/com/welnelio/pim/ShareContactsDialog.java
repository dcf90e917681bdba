/*
 * Translucent activity that shows a single dialog for sending a contact's phone numbers to a
 * chosen exchange account. onCreate reads the contact id and name from the intent and closes with
 * a toast when there are no exchange accounts. Otherwise it fills the dialog view with an editable
 * name, the contact's numbers all pre-checked, and a spinner of account names, then shows it. The
 * dialog listeners receive this activity, with the HTTP client, sync URL and parser factory kept
 * in fields. buildTellXml and buildContactXml turn the checked rows into XML text.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountColumn;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

public class ShareContactsDialog extends SimCheckActivity
{
	private String[] accountNames;
	ProgressDialog progressDialog;
	SharePhoneAdapter contactAdapter;
	EditText exchangeNameInput;
	String syncUrl;
	HttpClient exportHelper;
	DeviceInfo shareHelper;
	SAXParserFactory xmlParserFactory;
	String exchangeId;
	private AccountDao accountDao;
	private ContactQueryHelper contactResolver;

	/**
	 * Marks every phone row with check = true so all start selected. The for update clause runs
	 * after the body, so map is always the row just fetched when put is called; a null query
	 * result is returned as is.
	 */
	private List markAllChecked(String id)
	{
		List data = contactResolver.queryPhoneNumbers(id);
		if (data != null)
		{
			Map<String, Object> map;
			{
				Iterator<Map<String, Object>> i = data.iterator();
				map = null;
				for (; i.hasNext(); map.put("check", Boolean.valueOf(true)))
					map = i.next();

			}
		}
		return data;
	}

	/**
	 * Writes the private mShowing flag declared on the dialog's superclass, then dismisses, so the
	 * dismiss call acts on the value just written. If the reflection throws, dismiss is skipped;
	 * finish still runs whenever showing is true.
	 */
	void setDialogShowing(DialogInterface dialog, boolean showing)
	{
		try
		{
			Field mShowing = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, Boolean.valueOf(showing));
			dialog.dismiss();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (showing)
			finish();
	}

	private void showShareDialog(View view)
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(getString(R.string.pim_contacts_list_item_menu_share_to_exchange));
		builder.setView(view);
		builder.setNeutralButton(R.string.dialog_commit, new ShareConfirmListener2(this))
				.setNegativeButton(R.string.dialog_cancel, new ShareDialogDismissListener(this))
				.setOnCancelListener(new ShareDialogCancelListener(this))
				.create().show();
	}

	private void setupList(ListView listView, String lookup)
	{
		contactAdapter = new SharePhoneAdapter(this, this,
				R.layout.share_contacts_list_item, markAllChecked(lookup));
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new ShareContactItemClickListener(this));
	}

	private void setupSpinner(Spinner spinner, List accounts)
	{
		// Names are stored in account order, so a spinner position indexes the same entry in
		// accounts.
		accountNames = extractNames(accounts);
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, accountNames);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new ShareAccountSelectListener(this, accounts));
	}

	private String[] extractNames(List accounts)
	{
		String accountNames[] = new String[accounts.size()];
		for (int i = 0; i < accounts.size(); i++)
			accountNames[i] = (String) ((Map) accounts.get(i)).get(AccountColumn.aExchangeName.toString());

		return accountNames;
	}

	/**
	 * Example: account "a&b" and phoneXML P give <data><contacts
	 * name="a&amp;b">P</contacts></data>. A null account becomes the text "null", and phoneXML is
	 * inserted without escaping.
	 */
	public String buildContactXml(String accountNumber, String phoneXML)
	{
		String xml = "<contacts name=\"" + TextUtils.htmlEncode(String.valueOf(accountNumber)) + "\">";
		xml = "<data>" + xml + phoneXML + "</contacts></data>";
		return xml;
	}

	/**
	 * Writes one tell element for each row whose check value parses as true. data2 must parse as
	 * an int phone type and is mapped to its label, while data1 is HTML-encoded. With nothing
	 * checked the result is an empty string.
	 */
	public String buildTellXml(List phones)
	{
		StringBuilder builder = new StringBuilder();
		for (Iterator<Map<String, Object>> i = phones.iterator(); i.hasNext();)
		{
			Map<String, Object> map = i.next();
			if (Boolean.parseBoolean(map.get("check").toString()))
			{
				builder.append("<tell type=\"");
				String type = ContactUtils.getPhoneTypeLabel(Integer
						.parseInt((map.get("data2").toString())));
				builder.append(type);
				builder.append("\" phone=\"");
				builder.append(TextUtils.htmlEncode(map.get("data1").toString()));
				builder.append("\"/>");
			}
		}

		return builder.toString();
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		// Assigned before super.onCreate runs, ahead of any base-class setup.
		themeResId = android.R.style.Theme_Translucent_NoTitleBar;
		super.onCreate(icicle);
		String userId = "";
		String userName = "";
		Intent intent = getIntent();
		if (intent != null)
		{
			// Both extras are null when the intent lacks them; the name fills the editable field
			// and the id selects which phone numbers are listed.
			userId = intent.getStringExtra("_id");
			userName = intent.getStringExtra("display_name");
		}
		contactResolver = new ContactQueryHelper(getContentResolver());
		accountDao = new AccountDao(app.getDatabase());
		List accounts = accountDao.getExchangeList();
		// With no exchange account there is nothing to share to, so the activity toasts, finishes
		// and returns before any dialog fields are created.
		if (accounts == null || accounts.size() == 0)
		{
			CommonUtils.showToast(this, getString(R.string.share_contacts_not_exchange_number));
			finish();
			return;
		}
		progressDialog = new ProgressDialog(this);
		exportHelper = new HttpClient(this);
		shareHelper = new DeviceInfo(this);
		SystemDao dao = new SystemDao(app.getDatabase());
		syncUrl = dao.getValue(SystemKey.SyncUrl);
		xmlParserFactory = SAXParserFactory.newInstance();
		View view = LayoutInflater.from(this).inflate(
				R.layout.share_contacts_view, null);
		exchangeNameInput = (EditText) view
				.findViewById(R.id.share_contacts_exchange_name);
		exchangeNameInput.setText(userName);
		ListView listView = (ListView) view
				.findViewById(R.id.share_contacts_listview);
		setupList(listView, userId);
		Spinner spinner = (Spinner) view
				.findViewById(R.id.share_contacts_exchange_account);
		setupSpinner(spinner, accounts);
		showShareDialog(view);
	}
}
