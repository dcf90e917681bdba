/*
 * Handles the commit button of the correction dialog. It builds the correction text from the
 * ticked fields. If nothing is ticked it shows a tip and keeps the dialog open. Otherwise it looks
 * up the account linked to the contact and either uploads the correction at once or, with no
 * network, asks whether to save it. The dialog's closing is then steered through a private
 * mShowing field on the dialog's superclass.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.welnelio.util.DeviceInfo;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

import java.lang.reflect.Field;

/**
 * 
 * 利用反射取消警告框关闭
 *
 */
class RecoveryCommitListener3 implements DialogInterface.OnClickListener {
    /**
     * 当前的被纠错联系人
     */
    private final ContactBase contact;
    /**
     * 纠错弹出框
     */
    private final View dialogView;
    final RecoveryClickListener listener;

    RecoveryCommitListener3(RecoveryClickListener recoveryclicklistener, ContactBase tmpContact, View tmpDialogView) {
        listener = recoveryclicklistener;
        contact = tmpContact;
        dialogView = tmpDialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //是否允许关闭弹出框
        boolean isUnValid = true;
        // An empty string means no field was ticked.
        String data = listener.activity.buildRecoveryContent(contact, dialogView);
        final TextView failureTips = (TextView) dialogView.findViewById(R.id.recovery_failure_tips);
        
        // The tip is reset and hidden on every click, so a tip from an earlier empty commit
        // disappears.
        failureTips.setText(listener.activity.getString(R.string.recovery_commit_noselected_tips));
        failureTips.setVisibility(View.GONE);
        
        if(!data.equals("")) {
            // 当前总机号码对象fax中保存Exchange表主键
            AccountInfo account = ExchangeXmlBuilder.loadAccountByExchangeId(listener.activity.app.getDatabase(),
                    new DeviceInfo(listener.activity), contact.getFax());
            String phone = contact.getState();
            // With no matching account nothing is sent, yet isUnValid stays true and the dialog
            // still closes.
            if (account != null) {
                //如果有缓存的联系人信息
                if(listener.activity.codeFetcher.isNetworkAvailable()) {
                    // Arguments go in the order phone, correction text, account.
                    new UploadCorrectionTask2(listener.activity).execute(phone, data, account);
                }else {
                    //如果没有缓存联系人信息，进行询问操作。
                    new AlertDialog.Builder(listener.activity)
                            .setTitle("纠错提示")
                            .setMessage(listener.activity.getString(R.string.cache_request_msg))
                            .setNeutralButton(listener.activity.getString(R.string.dialog_yes), 
                                    new SaveRecoveryListener(this, account, phone, data))
                            .setNegativeButton(listener.activity.getString(R.string.dialog_no), null).show();
                }
            }            
        }else {
            isUnValid = false;
            //提示没有勾选纠错内容
            failureTips.setVisibility(View.VISIBLE);
            // 获取焦点
            failureTips.setFocusableInTouchMode(true); 
            failureTips.requestFocus();
        }    
        
        // Any failure in the field lookup or set is only printed, and dismiss is then not reached.
        try {
            Field dialogField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");  
            dialogField.setAccessible(true);  
            // true 时允许关闭弹出框, false 时保持弹出框
            dialogField.set(dialog,isUnValid);  
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }  
    }

}
