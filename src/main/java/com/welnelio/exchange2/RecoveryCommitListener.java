/*
 * Submit handler of the contact correction dialog on the detail screen. It builds correction text
 * for the contact against its exchange path. Empty text shows a tip and keeps the dialog open.
 * Otherwise the exchange account is reloaded and the text is either uploaded with
 * RecoveryUploadTask or, when offline, offered for local caching through RecoveryRecordSaver. The
 * dialog is kept open or closed by writing its private mShowing flag by reflection before dismiss.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

import java.lang.reflect.Field;

class RecoveryCommitListener implements DialogInterface.OnClickListener {
    final ContactOptionsDialogListener owner;
    /**
     * 纠错信息视图
     */
    private final View view;
    /**
     * 纠错联系人
     */
    private final Contacts contacts;

    /**
     * 联系人纠错操作-纠错信息提交事件
     */
    RecoveryCommitListener(ContactOptionsDialogListener contactOptionsDialogListener, Contacts contacts,
                                  View view) {
        this.owner = contactOptionsDialogListener;
        this.contacts = contacts;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path in the message comes from buildExchangePath for the current contact and
        // exchange ids.
        String msg = this.owner.activity.buildRecoveryText(contacts, view, this.owner.activity.buildExchangePath(this.owner.activity.contactId, this.owner.activity.exchangeId));
        TextView tipTextView = (TextView) view.findViewById(R.id.recovery_failure_tips);
        tipTextView.setText(this.owner.activity.getString(R.string.recovery_commit_noselected_tips));
        tipTextView.setVisibility(View.GONE);
        LogUtil.debug("msg : " + msg);
        boolean close = true;
        // An empty message means no correction item was entered, which the else branch handles.
        if (!msg.equals("")) {
            // exchangeInfo is reloaded here because both RecoveryUploadTask and
            // RecoveryRecordSaver read it from the activity.
            this.owner.activity.exchangeInfo = ExchangeXmlBuilder.loadAccountByExchangeId(this.owner.activity.app.getDatabase(),
                    owner.activity.dialogHelper, this.owner.activity.exchangeId);
            if (this.owner.activity.exchangeInfo == null) {
                this.owner.activity.showToast("\u60a8\u8fd8\u672a\u6dfb\u52a0\u603b\u673a\u8d26\u53f7\uff0c\u4e0d\u80fd\u53d1\u9001\u7ea0\u9519\u4fe1\u606f");
            } else if (this.owner.activity.permissionHelper.isNetworkAvailable()) {
                // The params are the contact id, then the message, and they map to params[0] and
                // params[1] in uploadRecoveryInfo.
                new RecoveryUploadTask(this.owner.activity).execute(new String[]{
                        this.owner.activity.contactId, msg});
            } else {
                // 询问是否将纠错信息保存在本地
                new AlertDialog.Builder(this.owner.activity)
                        .setTitle("\u7ea0\u9519\u63d0\u793a")
                        .setMessage(this.owner.activity.getString(R.string.cache_request_msg))
                        .setNeutralButton(this.owner.activity.getString(R.string.dialog_yes),
                                new RecoveryRecordSaver(this, msg))
                        .setNegativeButton(this.owner.activity.getString(R.string.dialog_no),
                                new DismissListener(this))
                        .create().show();
            }
        } else {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setFocusableInTouchMode(true);
            tipTextView.requestFocus();
            close = false;
        }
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
