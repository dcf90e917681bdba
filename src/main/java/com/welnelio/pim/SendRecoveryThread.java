/*
 * Builds a contact correction from the dialog's ticked fields in the background, then sends it at
 * once or, without a network, asks on the UI thread whether to queue it. Each chosen field adds a
 * part shaped key:old^new, and parts are joined with #. A new name, position or department
 * containing :, ^ or # stops the whole request with an error tip. Any exception is printed and the
 * request is dropped.
 */
package com.welnelio.pim;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.pim.model.ContactDetail;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;

class SendRecoveryThread extends Thread {
	final RecoveryConfirmListener owner;
	private final CheckBox sexCheck;
	/**
	 * female is the contact's current sex; the new sex comes from maleRadio, so an unchecked radio
	 * means female.
	 */
	private final boolean female;
	private final RadioButton maleRadio;
	private final CheckBox nameCheck;
	private final EditText nameInput;
	private final String nameValue;
	private final CheckBox positionCheck;
	private final EditText positionInput;
	private final String positionValue;
	private final CheckBox deptCheck;
	private final EditText deptInput;
	private final String deptValue;
	private final CheckBox phoneCheck;
	private final String phoneValue;
	private final ContactDetail contact;
	private final EditText phoneInput;
	private final CheckBox otherCheck;
	private final EditText otherInput;

	SendRecoveryThread(RecoveryConfirmListener owner, String name, CheckBox sexCheck, boolean female, RadioButton maleRadio, CheckBox nameCheck, EditText nameInput, String nameValue, CheckBox positionCheck, EditText positionInput, String positionValue, CheckBox deptCheck, EditText deptInput, String deptValue, CheckBox phoneCheck, String phoneValue, ContactDetail contact, EditText phoneInput, CheckBox otherCheck, EditText otherInput){
		super(name);
		this.owner = owner;
		this.sexCheck = sexCheck;
		this.female = female;
		this.maleRadio = maleRadio;
		this.nameCheck = nameCheck;
		this.nameInput = nameInput;
		this.nameValue = nameValue;
		this.positionCheck = positionCheck;
		this.positionInput = positionInput;
		this.positionValue = positionValue;
		this.deptCheck = deptCheck;
		this.deptInput = deptInput;
		this.deptValue = deptValue;
		this.phoneCheck = phoneCheck;
		this.phoneValue = phoneValue;
		this.contact = contact;
		this.phoneInput = phoneInput;
		this.otherCheck = otherCheck;
		this.otherInput = otherInput;
	}
	@Override
	public void run() {
		// Parts are added in the fixed order sex, name, position, department, phone, other, each
		// prefixed with # only when content already has text.
		try	{
			// 创建临时字符串变量
			String content = "";
			
			
			// 判断是否选择性别
			if (sexCheck.isChecked()) {
				// Example: a female contact changed to male gives sex:女^男; this is always the
				// first part, so it never gets a leading #.
				String srcSex = female ? "女" : "男";
				String destSex = maleRadio.isChecked() ? "男" : "女";
				content += content.equals("") ? "sex:" + srcSex + "^" + destSex : "#sex:" + srcSex + "^" + destSex;
			}
			
			// 判断是否选择姓名
			if (nameCheck.isChecked()) {
				String newValue = nameInput.getText().toString().trim();
				// 判断是否有非法字符
				if (!(newValue.indexOf(":") < 0 && newValue.indexOf("^") < 0 && newValue.indexOf("#") < 0)) {
					// 弹出错误提示窗口
					owner.activity.showTipResource(R.string.recovery_commit_failure4);
					// Returning here drops every part built so far, so nothing is sent or queued.
					return;
				}
				// Example: after the sex part, renaming A to B appends #name:A^B.
				content += content.equals("") ? "name:" + nameValue + "^" + newValue : "#name:" + nameValue + "^" + newValue;
			}
			
			// 判断是否选择职位
			if (positionCheck.isChecked()) {
				String newValue = positionInput.getText().toString().trim();
				// 判断是否有非法字符
				if (!(newValue.indexOf(":") < 0 && newValue.indexOf("^") < 0 && newValue.indexOf("#") < 0)) {
					// 弹出错误提示窗口
					owner.activity.showTipResource(R.string.recovery_commit_failure4);
					return;
				}
				content += content.equals("") ? "position:" + positionValue + "^" + newValue : "#position:" + positionValue + "^" + newValue;
			}
			
			// 判断是否选择部门
			if (deptCheck.isChecked()) {
				String newValue = deptInput.getText().toString().trim();
				// 判断是否有非法字符
				if (!(newValue.indexOf(":") < 0 && newValue.indexOf("^") < 0 && newValue.indexOf("#") < 0)) {
					// 弹出错误提示窗口
					owner.activity.showTipResource(R.string.recovery_commit_failure4);
					return;
				}
				content += content.equals("") ? "deptname:" + deptValue + "^" + newValue : "#deptname:" + deptValue + "^" + newValue;
			}
			
			// 判断是否选择电话
			if (phoneCheck.isChecked()) {
				// Both stay empty unless a slot matches, and in that case the phone part is left
				// out.
				String type = "";
				String number = "";
				Cursor c = null;
				
				// 查询电话类型
				for(int i = 1; i <= 6; i++) {
					// Slots 1 to 6 are tried in order with columns cTelTypeN and cTelNumberN,
					// stopping at the first slot that has a row for this contact's cId.
					String phoneIndex = String.valueOf(i);
					
					String columns = "cTelType" + phoneIndex + "," + "cTelNumber" +phoneIndex;
					String where = "";
					
					// A 023 prefix is also matched when added or removed: 02312345678 also matches
					// 12345678, an 8-character 12345678 also matches 02312345678, and any other
					// value must match exactly.
					if (phoneValue.startsWith("023")) {
						where = "(cTelNumber" + phoneIndex + "=" + quote(phoneValue)
							+ " or " + "cTelNumber" + phoneIndex + "=" + quote(phoneValue.substring(3, phoneValue.length())) + ") and cId="
							+ quote(contact.getLookupKey());
					} else if (phoneValue.length() == 8) {
						where = "(cTelNumber" + phoneIndex + "=" + quote(phoneValue)
							+ " or " + "cTelNumber" + phoneIndex + "=" + quote("023" + phoneValue) + ") and cId="
							+ quote(contact.getLookupKey());
					} else {
						where = "cTelNumber" + phoneIndex + "=" + quote(phoneValue) + " and " + "cId=" + quote(contact.getLookupKey());
					}
					
					// Each earlier slot's cursor is closed before the next query, and the last
					// cursor is closed after the loop.
					if (c != null) {
						c.close();
					}
					c = owner.activity.app.getDatabase().query("T_Contact", columns, where);
					
					// 判断查找到数据
					if (c.getCount() > 0) {
						c.moveToFirst();
						type = c.getString(c.getColumnIndex("cTelType" + phoneIndex));
						number = c.getString(c.getColumnIndex("cTelNumber" + phoneIndex));
						break;
					}
				}
				c.close();
				// 判断是否选择电话号码
				if (!type.equals("") && !number.equals("")) {
					String newValue = phoneInput.getText().toString().trim();
					// The slot's stored type becomes the key, e.g. type T and number N changed to
					// M gives T:N^M.
					content += content.equals("") ? type + ":" + number + "^" + newValue : "#" + type + ":" + number + "^" + newValue;
				}
			}
			
			// 判断是否选择其他
			if (otherCheck.isChecked()) {
				String newValue = otherInput.getText().toString().trim();
				
				// Only # and ^ are stripped from the free text; this part has no old value, e.g.
				// #other:^text.
				newValue = newValue.replaceAll("\\#|\\^", "");
				content += (content.equals("") ? "" : "#") + "other:^" + newValue;
			}
			
			// 创建DeviceInfo对象
			DeviceInfo deviceInfo = new DeviceInfo(owner.activity);
			// 获取联系人的帐户
			AccountInfo account = ExchangeXmlBuilder.loadAccountByExchangeId(
				owner.activity.app.getDatabase(), deviceInfo, 
				contact.getAccountName());
			
			// 创建HttpClient对象
			HttpClient client = new HttpClient(owner.activity);
			// 判断网络是连接
			if (client.isNetworkAvailable()) {
				// content is empty if the only checked field was a phone that matched no slot. The
				// account is loaded before this check but used only for the offline queue.
				owner.activity.recoverContact(contact.getLookupKey(), contact.getAccountName(), content);
			} else {
				// 创建显示对话框线程
				ShowErrorDialogRunnable r = new ShowErrorDialogRunnable(this, account, contact, content);
				// 调用Hander显示对话框
				owner.activity.handler.post(r);
			}
		} catch (Exception ex) {
			// Failures such as a query or account load error are only printed; the user gets no
			// tip.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses DatabaseUtils.sqlEscapeString, which wraps the text in single quotes and doubles any
	 * inside, e.g. O'Neil becomes 'O''Neil'.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
}
