/*
 * Builds the correction content on a worker thread from the ticked checkboxes, then sends it or
 * offers to cache it. Each ticked field adds an entry of the form key:old^new, and entries are
 * joined by #. For example, ticking sex and name gives "sex:男^女#name:Old^New". A new name,
 * position or department containing ":", "^" or "#" stops the build and posts message 1008, since
 * those characters are the format's separators. Afterwards the account header is loaded, and the
 * thread either calls syncRecovery when the network is available or posts a
 * CorrectionDialogRunnable.
 */
package com.welnelio.pim;

import android.database.Cursor;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.util.DeviceInfo;

class RecoverySendThread extends Thread {
	final RecoverySendClickListener owner;
	private final CheckBox nameCheckBox;
	private final CheckBox sexCheckBox;
	private final CheckBox positionCheckBox;
	private final CheckBox deptCheckBox;
	private final CheckBox phoneCheckBox;
	private final CheckBox otherCheckBox;
	private final String sexValue;
	private final RadioButton sexRadio;
	private final EditText nameEdit;
	private final String nameValue;
	private final EditText positionEdit;
	private final String positionValue;
	private final EditText deptEdit;
	private final String cId;
	private final String recordNumber;
	private final String phoneNumber;
	private final EditText phoneTypeEdit;
	private final EditText otherEdit;

	RecoverySendThread(RecoverySendClickListener recoverySendClickListener,
			String string, CheckBox sexCheckBox, String sexValue,
			RadioButton sexRadio, CheckBox nameCheckBox, EditText nameEdit,
			String nameValue, CheckBox positionCheckBox, EditText positionEdit,
			String positionValue, CheckBox deptCheckBox, EditText deptEdit,
			String cId, String recordNumber, CheckBox phoneCheckBox,
			String phoneNumber, EditText phoneTypeEdit,
			CheckBox otherCheckBox, EditText otherEdit) {
		// The given string becomes the thread name.
		super(string);
		this.owner = recoverySendClickListener;
		this.nameCheckBox = nameCheckBox;
		this.sexCheckBox = sexCheckBox;
		this.positionCheckBox = positionCheckBox;
		this.deptCheckBox = deptCheckBox;
		this.phoneCheckBox = phoneCheckBox;
		this.otherCheckBox = otherCheckBox;
		this.sexValue = sexValue;
		this.sexRadio = sexRadio;
		this.nameEdit = nameEdit;
		this.nameValue = nameValue;
		this.positionEdit = positionEdit;
		this.positionValue = positionValue;
		this.deptEdit = deptEdit;
		this.cId = cId;
		this.recordNumber = recordNumber;
		this.phoneNumber = phoneNumber;
		this.phoneTypeEdit = phoneTypeEdit;
		this.otherEdit = otherEdit;
	}

	@Override
	public void run() {
		try {
			String content = "";
			if (sexCheckBox.isChecked()) {
				String oldSex, newSex;
				// A sexValue of "1" makes the old value 女, and anything else makes it 男. The new
				// value is 男 when sexRadio is checked and 女 otherwise.
				if (!sexValue.equals("1"))
					oldSex = "男";
				else
					oldSex = "女";
				if (sexRadio.isChecked())
					newSex = "男";
				else
					newSex = "女";
				// The "#" is added only when content already holds an entry, so the first entry
				// has no leading separator.
				content += (content.equals("") ? "" : "#") + "sex:" + oldSex
						+ "^" + newSex;
			}
			if (nameCheckBox.isChecked()) {
				String newNameValue = nameEdit.getText().toString().trim();
				// 对所填写的新内容进行检测，如果有#、^或:就提示返回。
				if (newNameValue.indexOf(":") < 0
						&& newNameValue.indexOf("^") < 0
						&& newNameValue.indexOf("#") < 0) {
					content += (content.equals("") ? "" : "#") + "name:" + nameValue
							+ "^" + newNameValue;
				} else {
					Message alert = new Message();
					alert.what = 1008;
					CallLogDetailActivity.handler.sendMessage(alert);
					// Returning here discards the entries built so far; nothing is sent or cached.
					return;
				}
			}
			if (positionCheckBox.isChecked()) {
				String newPositionValue = positionEdit.getText().toString()
						.trim();
				// 对所填写的新内容进行检测，如果有#、^或:就提示返回。
				if (newPositionValue.indexOf(":") < 0
						&& newPositionValue.indexOf("^") < 0
						&& newPositionValue.indexOf("#") < 0) {
					content += (content.equals("") ? "" : "#") + "position:"
							+ positionValue + "^" + newPositionValue;
				} else {
					Message alert = new Message();
					alert.what = 1008;
					CallLogDetailActivity.handler.sendMessage(alert);
					return;
				}
			}
			if (deptCheckBox.isChecked()) {
				String newDeptValue = deptEdit.getText().toString().trim();
				// 对所填写的新内容进行检测，如果有#、^或:就提示返回。
				if (newDeptValue.indexOf(":") < 0
						&& newDeptValue.indexOf("^") < 0
						&& newDeptValue.indexOf("#") < 0) {
					// loadDeptPath refreshes owner.activity.deptPath on this worker thread, and
					// that path is then used as the old department value.
					owner.activity.loadDeptPath(cId, recordNumber); // 加载部门全路径
					content += (content.equals("") ? "" : "#")
							+ "deptname:"
							+ owner.activity.deptPath
							+ "^"
							+ newDeptValue;
				} else {
					Message alert = new Message();
					alert.what = 1008;
					CallLogDetailActivity.handler.sendMessage(alert);
					return;
				}

			}
			if (phoneCheckBox.isChecked()) {
				// 判断所填的号码属于什么类型
				String Tag = "";
				String Id = "";
				Cursor cursor = null;
				// 拼接进SQL的值需转义单引号
				String escapedNumber = phoneNumber.replace("'", "''");
				String escapedId = cId.replace("'", "''");
				// Phone slots 1 to 6 are checked in order, and the first slot whose number matches
				// ends the loop.
				for (int i = 1; i <= 6; i++) {
					// The cursor from the previous slot is closed before the next query replaces
					// it.
					if (cursor != null) {
						cursor.close();
					}
					// A number starting with "023" matches either itself or its text after the
					// first three characters; for example, "02312345678" also matches "12345678".
					// An 8-character number also matches with "023" in front of it. Any other
					// number must match exactly.
					if (phoneNumber.startsWith("023")) {
						cursor = owner.activity.app.getDatabase().query(
								"T_Contact",
								"cTelType" + i + "," + "cTelNumber" + i,
								"(cTelNumber"
										+ i
										+ "='"
										+ escapedNumber
										+ "'"
										+ " or cTelNumber"
										+ i
										+ "='"
										+ escapedNumber
												.substring(3, escapedNumber
														.length()) + "') and "
										+ "cId='" + escapedId + "'");
					} else if (phoneNumber.length() == 8) {
						cursor = owner.activity.app.getDatabase().query(
								"T_Contact",
								"cTelType" + i + "," + "cTelNumber" + i,
								"(cTelNumber" + i + "='" + escapedNumber + "'"
										+ " or cTelNumber" + i + "='023"
										+ escapedNumber + "') and " + "cId='"
										+ escapedId + "'");
					} else {
						cursor = owner.activity.app.getDatabase().query(
								"T_Contact",
								"cTelType" + i + "," + "cTelNumber" + i,
								"cTelNumber" + i + "='" + escapedNumber + "'"
										+ " and cId='" + escapedId + "'");
					}
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						Tag = cursor.getString(cursor
								.getColumnIndex("cTelType" + i));
						Id = cursor.getString(cursor.getColumnIndex("cTelNumber"
								+ i));
						break;
					}
				}
				// The loop runs at least once, so the cursor here is never null.
				cursor.close();
				// If no slot matched, the phone entry is left out, and the other entries are still
				// sent.
				if (!Tag.equals("") && !Id.equals("")) {
					String newPhoneType = phoneTypeEdit.getText().toString()
							.trim();
					// The entry key is the stored type tag, not a fixed word. A type T, a number N
					// and a new type X give "T:N^X". Unlike the fields above, this typed text is
					// not checked for separators.
					content += (content.equals("") ? Tag + ":" + Id + "^"
							+ newPhoneType : "#" + Tag + ":" + Id + "^"
							+ newPhoneType);
				}

			}
			if (otherCheckBox.isChecked()) {
				// otherEdit有可能为空
				String newOtherValue = otherEdit.getText().toString().trim();
				// 对所填写的新内容进行检测，如果有#或^就过滤掉。
				newOtherValue = newOtherValue.replaceAll("\\#|\\^", "");
				// The old value is always empty, giving entries such as "other:^text".
				content += (content.equals("") ? "" : "#") + "other:^"
						+ newOtherValue;

			}

			DeviceInfo deviceInfo = new DeviceInfo(owner.activity);
			// The header is used only on the caching path below; syncRecovery receives cId,
			// recordNumber and content instead.
			AccountInfo header = ExchangeXmlBuilder.loadAccountByExchangeId(
					owner.activity.app.getDatabase(), deviceInfo,
					recordNumber);

			if (owner.activity.httpClient
					.isNetworkAvailable()) {
				// 提交数据给服务器
				owner.activity.syncRecovery(cId, recordNumber, content);
			} else
				// 询问是否缓存该请求
				CallLogDetailActivity.handler
						.post(new CorrectionDialogRunnable(this,
								header, cId, content));

		} catch (Exception e) {
			// A failure here is only printed, and no message reaches the handler.
			e.printStackTrace();
		}

	}
}
