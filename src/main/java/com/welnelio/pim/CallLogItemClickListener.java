/*
 * Handles taps on the call log detail action list. The tapped row's entry in actionList names an
 * action, and the same row in contactList gives the target; without such a row, the call log's own
 * number is the target. Normal and exchange calls dial the target, exchange email sends mail to
 * it, recovery opens the activity's recovery dialog, and delcalllog asks for confirmation before
 * DeleteCallLogListener2 deletes the record. Exceptions are caught and logged, so a bad row never
 * crashes the list.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.R;
import com.welnelio.util.ContactUtils;

import java.util.Map;

/**
 * @ClassName: CallLogItemClickListener
 * @Description: 通话记录详情列表点击监听器
 **/
class CallLogItemClickListener implements AdapterView.OnItemClickListener {
    final CallLogDetailActivity activity;
    
    CallLogItemClickListener(CallLogDetailActivity activity) {
    	this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
    	try {
    		//获取对应的操作按钮类型
			String buttonType = (String) activity.actionList.get(position);
			String strNumber = null;
			// A contact row gives its email if it has an email key, otherwise its phoneNo. A
			// position past the end of contactList falls back to detailMap's clNumber; for
			// example, position 3 with two contacts uses clNumber.
			if (activity.contactList.size() > 0 && position < activity.contactList.size()) {
				if(((Map) activity.contactList.get(position)).containsKey("email"))
				{
					strNumber = (String) ((Map) activity.contactList.get(position)).get("email");
				}
				else
				{
					strNumber = (String) ((Map) activity.contactList.get(position)).get("phoneNo");
				}
			} else {
				strNumber = activity.detailMap.get("clNumber").toString();
			}
			// A null or empty target stops here, so no action runs without something to dial or
			// mail.
			if (TextUtils.isEmpty(strNumber)) {
				return;
			}

			if (buttonType.equals("normalcall") || buttonType.equals("exchangecall")) {// 普通呼叫和邮讯拨号
				try {
					ContactUtils.dialNumber(activity, strNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (buttonType.equals("exchangeemail")) {// 邮讯发邮件
				try {
					// A target holding the literal text null is skipped, so no mail is sent.
					if (!strNumber.equals("null")) {
						ContactUtils.sendEmail(activity, strNumber);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (buttonType.equals("recovery")) {// 恢复为邮讯联系人
				try {
					activity.showRecoveryDialog(activity.detailMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (buttonType.equals("delcalllog")) {// 删除通话记录
				try {
					// The id is read before the dialog is built and handed to the confirm
					// listener, so confirming deletes this record.
					final String clId = activity.detailMap.get("clId").toString();
					AlertDialog alertDialog = new AlertDialog.Builder(activity)
							.setTitle(activity.detailMap.get("clName").toString())
							.setMessage(activity.getString(R.string.calllog_delcalllog_tips))
							.setPositiveButton(R.string.dialog_ok, new DeleteCallLogListener2(this, clId))
							.setNegativeButton(R.string.dialog_cancel, new DeleteCallLogCancelListener(this)).create();
					alertDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
}
