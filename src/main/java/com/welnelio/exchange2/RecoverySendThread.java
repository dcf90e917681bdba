/*
 * Background worker that turns the ticked fields of the recovery dialog into one encoded
 * correction string. When the network is up it commits the string through the activity; otherwise
 * it posts a dialog that offers to queue it. Fields are checked in a fixed order (sex, name,
 * position, department, phone, other), so their entries appear in that order. Name, position and
 * department text containing ':', '^' or '#' aborts the send, because those characters are the
 * separators of the encoding.
 */
package com.welnelio.exchange2;

import android.database.Cursor;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.util.DeviceInfo;

class RecoverySendThread extends Thread {
	final RecoveryCommitDialogListener commitDialogListener;
	private final CheckBox sexCheckBox;
	private final String sexValue;
	private final RadioButton maleRadio;
	private final CheckBox nameCheckBox;
	private final EditText nameEdit;
	private final String nameValue;
	private final CheckBox positionCheckBox;
	private final EditText positionEdit;
	private final String positionValue;
	private final CheckBox deptCheckBox;
	private final EditText deptEdit;
	private final String contactId;
	private final String recoveryId;
	private final CheckBox phoneCheckBox;
	private final String phoneNumber;
	private final EditText remarkEdit;
	private final CheckBox otherCheckBox;
	private final EditText otherEdit;

	RecoverySendThread(RecoveryCommitDialogListener commitDialogListener,
			String threadName, CheckBox sexCheckBox, String sexValue,
			RadioButton maleRadio, CheckBox nameCheckBox, EditText nameEdit,
			String nameValue, CheckBox positionCheckBox,
			EditText positionEdit, String positionValue,
			CheckBox deptCheckBox, EditText deptEdit, String contactId,
			String recoveryId, CheckBox phoneCheckBox, String phoneNumber,
			EditText remarkEdit, CheckBox otherCheckBox, EditText otherEdit) {
		super(threadName);
		this.commitDialogListener = commitDialogListener;
		this.sexCheckBox = sexCheckBox;
		this.sexValue = sexValue;
		this.maleRadio = maleRadio;
		this.nameCheckBox = nameCheckBox;
		this.nameEdit = nameEdit;
		this.nameValue = nameValue;
		this.positionCheckBox = positionCheckBox;
		this.positionEdit = positionEdit;
		this.positionValue = positionValue;
		this.deptCheckBox = deptCheckBox;
		this.deptEdit = deptEdit;
		this.contactId = contactId;
		this.recoveryId = recoveryId;
		this.phoneCheckBox = phoneCheckBox;
		this.phoneNumber = phoneNumber;
		this.remarkEdit = remarkEdit;
		this.otherCheckBox = otherCheckBox;
		this.otherEdit = otherEdit;
	}

	/**
	 * Doubles every single quote so the value can sit inside the single-quoted literals of the
	 * where clauses below; for example, O'Brien becomes O''Brien. A null value stays null.
	 */
	private static String quoteSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void run() {
		try {
			// Each selected field is sent as key:old^new, fields joined with '#'
			String sendContent = "";
			if (sexCheckBox.isChecked()) {
				String origSex = "";
				String workSex = "";
				// A sexValue of "1" maps to the label used when maleRadio is unchecked, and every
				// other value maps to the maleRadio label, so the old and new parts use the same
				// two labels.
				if (!sexValue.equals("1")) {
					origSex = "男";
				} else {
					origSex = "女";
				}
				if (maleRadio.isChecked()) {
					workSex = "男";
				} else {
					workSex = "女";
				}
				// Every entry after the first is prefixed with '#', so ticking name and position
				// gives, for example, name:Li^Lee#position:Clerk^Manager.
				sendContent += "".equals(sendContent) ? ("sex:" + origSex + "^" + workSex)
						: ("#sex:" + origSex + "^" + workSex);
			}
			if (nameCheckBox.isChecked()) {
				String workName = nameEdit.getText().toString().trim();
				// A reserved character posts 1006 and returns, which drops any entries already
				// built, so nothing is sent.
				if (workName.indexOf(":") >= 0 || workName.indexOf("^") >= 0
						|| workName.indexOf("#") >= 0) {
					Message msg = new Message();
					msg.what = 1006;
					RecoveryActivity.handler.sendMessage(msg);
					return;
				}
				sendContent += sendContent.equals("") ? ("name:" + nameValue + "^" + workName)
						: ("#name:" + nameValue + "^" + workName);
			}
			if (positionCheckBox.isChecked()) {
				String workPosition = positionEdit.getText().toString().trim();
				if (workPosition.indexOf(":") >= 0
						|| workPosition.indexOf("^") >= 0
						|| workPosition.indexOf("#") >= 0) {
					Message msg = new Message();
					msg.what = 1006;
					RecoveryActivity.handler.sendMessage(msg);
					return;
				}
				sendContent += sendContent.equals("") ? ("position:" + positionValue + "^" + workPosition)
						: ("#position:" + positionValue + "^" + workPosition);
			}
			if (deptCheckBox.isChecked()) {
				String workDept = deptEdit.getText().toString().trim();
				if (workDept.indexOf(":") >= 0 || workDept.indexOf("^") >= 0
						|| workDept.indexOf("#") >= 0) {
					Message msg = new Message();
					msg.what = 1006;
					RecoveryActivity.handler.sendMessage(msg);
					return;
				}
				// deptPath is read right after resolveDeptPath runs for this contact and record,
				// and it serves as the old department value.
				commitDialogListener.activity.resolveDeptPath(contactId,
						recoveryId);
				sendContent += sendContent.equals("") ? ("deptname:"
						+ commitDialogListener.activity.deptPath + "^" + workDept)
						: ("#deptname:"
								+ commitDialogListener.activity.deptPath
								+ "^" + workDept);
			}
			// The phone entry is sent as type:number^remark
			if (phoneCheckBox.isChecked()) {
				String workTelType = "";
				String workTelNumber = "";
				String quotedNumber = quoteSql(phoneNumber);
				String quotedId = quoteSql(contactId);
				Cursor cur = null;
				// Tries phone columns 1 to 6 in turn and stops at the first one whose number
				// matches for this contact. If none matches, the type and number stay empty and no
				// phone entry is added.
				for (int t = 1; t <= 6; t++) {
					String columns = "cTelType" + t + ",cTelNumber" + t;
					String where = null;
					// A number that starts with 023 also matches a stored copy without those three
					// digits, so 02361234567 also matches 61234567. An 8-character number also
					// matches a stored copy with 023 in front. Any other number must match
					// exactly.
					if (phoneNumber.startsWith("023")) {
						where = "(cTelNumber" + t + "='" + quotedNumber
								+ "' or cTelNumber" + t + "='"
								+ quotedNumber.substring(3, quotedNumber.length())
								+ "') and cId='" + quotedId + "'";
					} else if (phoneNumber.length() == 8) {
						where = "(cTelNumber" + t + "='" + quotedNumber
								+ "' or cTelNumber" + t + "='023" + quotedNumber
								+ "') and cId='" + quotedId + "'";
					} else {
						where = "cTelNumber" + t + "='" + quotedNumber
								+ "' and cId='" + quotedId + "'";
					}
					cur = commitDialogListener.activity.app.getDatabase().query(
							"T_Contact", columns, where);
					try {
						if (cur.getCount() > 0) {
							cur.moveToFirst();
							workTelType = cur.getString(cur
									.getColumnIndex("cTelType" + t));
							workTelNumber = cur.getString(cur
									.getColumnIndex("cTelNumber" + t));
							break;
						}
					} finally {
						cur.close();
					}
				}
				cur.close();
				// Both the type and the number must be non-empty, so a matched row with a blank
				// type still adds nothing.
				if (!workTelType.equals("") && !workTelNumber.equals("")) {
					String workRemark = remarkEdit.getText().toString().trim();
					sendContent += sendContent.equals("") ? (workTelType + ":"
							+ workTelNumber + "^" + workRemark)
							: ("#" + workTelType + ":" + workTelNumber + "^" + workRemark);
				}
			}
			if (otherCheckBox.isChecked()) {
				String workOther = otherEdit.getText().toString().trim();
				// Only '#' and '^' are removed from the free text and ':' is kept. The entry
				// always has an empty old part, so "a#b^c" becomes other:^abc.
				workOther = workOther.replaceAll("\\#|\\^", "");
				sendContent += sendContent.equals("") ? "" : "#";
				sendContent += "other:^" + workOther;
			}
			DeviceInfo deviceInfo = new DeviceInfo(commitDialogListener.activity);
			// The account record is loaded whether or not the network is up, but only the offline
			// branch uses it.
			AccountInfo recoveryRequest = ExchangeXmlBuilder
					.loadAccountByExchangeId(
							commitDialogListener.activity.app.getDatabase(), deviceInfo,
							recoveryId);
			// When online, commitRecovery receives the contact, the record id and the encoded
			// string. When offline, the dialog runnable is posted to RecoveryActivity.handler, so
			// the dialog is built on that handler's thread rather than on this worker thread.
			final boolean isConnected = commitDialogListener.activity.httpClient.isNetworkAvailable();
			if (isConnected) {
				commitDialogListener.activity.commitRecovery(contactId, recoveryId,
						sendContent);
			} else {
				RecoveryCorrectionDialogRunnable dialogRunnable = new RecoveryCorrectionDialogRunnable(
						RecoverySendThread.this, recoveryRequest, contactId,
						sendContent);
				RecoveryActivity.handler.post(dialogRunnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
