/*
 * Handles the submit button of the contact correction dialog on the contacts list. It builds the
 * correction text from the dialog view. If the text is empty, it shows a tip and keeps the dialog
 * open. Otherwise it loads the exchange account for deptId and either starts an ErrorReportTask
 * or, when the network is down, offers to cache the request through RecoveryCommitListener2. The
 * dialog is kept open or closed by writing its private mShowing flag by reflection just before
 * calling dismiss.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welnelio.base.LogUtil;
import com.welnelio.util.DeviceInfo;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

import java.lang.reflect.Field;

class ContactsRecoveryListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;
    private final String deptId;
    /**
     * 联系人纠错视图
     */
    private final View view;
    /**
     * 纠错联系人
     */
    private final Contacts contacts;
    private final String phoneNumber;

    /**
     * 联系人纠错操作-纠错信息提交事件
     */
    ContactsRecoveryListener(ContactsListActivity contactsListActivity, Contacts contacts,
                                    View view, String deptId, String phoneNumber) {
        this.activity = contactsListActivity;
        this.contacts = contacts;
        this.view = view;
        this.deptId = deptId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is built against the activity's current department path.
        String msg = activity.buildRecoveryText(contacts, view, activity.deptPath);
        TextView tipTextView = (TextView) view
                .findViewById(R.id.recovery_failure_tips);
        // The tip is hidden first so that an earlier failure message does not stay visible after a
        // valid resubmit.
        tipTextView.setText(activity
                .getString(R.string.recovery_commit_noselected_tips));
        tipTextView.setVisibility(View.GONE);
        LogUtil.debug("msg : " + msg);
        boolean close = true;
        if (!TextUtils.isEmpty(msg)) {
            activity.dataModel = ExchangeXmlBuilder
                    .loadAccountByExchangeId(activity.app.getDatabase(),
                            new DeviceInfo(activity),
                            deptId);
            // A null account means none was found for deptId, so nothing is sent and only a toast
            // is shown.
            if (activity.dataModel == null) {
                activity.showToast("\u60a8\u8fd8\u672a\u6dfb\u52a0\u603b\u673a\u8d26\u53f7\uff0c\u4e0d\u80fd\u53d1\u9001\u7ea0\u9519\u4fe1\u606f");
            } else if (activity.uiHelper.isNetworkAvailable()) {
                // The task params are the phone number, then the message.
                new ErrorReportTask(activity)
                        .execute(new String[]{phoneNumber, msg});
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle("\u7ea0\u9519\u63d0\u793a")
                        .setMessage(
                                activity.getString(R.string.cache_request_msg))
                        .setPositiveButton(
                                activity.getString(R.string.dialog_yes),
                                new RecoveryCommitListener2(this, phoneNumber,
                                        msg))
                        .setNegativeButton(
                                activity.getString(R.string.dialog_no), null)
                        .show();
            }
        } else {
            // For empty text, the tip is shown and focused, and close is set to false so the
            // dialog stays up.
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setFocusableInTouchMode(true);
            tipTextView.requestFocus();
            close = false;
        }
        // getSuperclass relies on the runtime dialog class directly extending the class that
        // declares mShowing, such as an AlertDialog whose parent is Dialog. If the lookup throws,
        // dismiss is never reached and only the stack trace is printed.
        try {
            // 反射实现纠错面板信息内容错误项阻止关闭
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // mShowing为false时dismiss不生效，对话框保持显示
            field.set(dialog, close);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
