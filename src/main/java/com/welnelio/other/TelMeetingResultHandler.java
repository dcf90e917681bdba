/*
 * Applies results sent to the meeting screen by code. It first closes any progress dialog that is
 * showing, then shows a toast, refreshes the added-contacts list or finishes the screen with an OK
 * result. Codes 1000 to 1004 update the screen, and 1005 to 1008 report a missing account or
 * network errors. Unknown codes only close the progress dialog.
 */
package com.welnelio.other;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnelio.exchange2.R;

class TelMeetingResultHandler extends Handler {
    final TelMeetingActivity activity;

    TelMeetingResultHandler(TelMeetingActivity telMeetingActivity) {
        this.activity = telMeetingActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the switch for every code, so any reply ends the wait indicator.
        if (this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 1000:
                // 1000 shows the text under the Error key of the message's bundle. Toast duration
                // 1 is Toast.LENGTH_LONG. Each guarded case only prints a failure, so a bad
                // message leaves the screen as it was.
                try {
                    Toast.makeText(this.activity, msg.getData().getString("Error"), 1).show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 1001:
                try {
                    // Replaces the shown list with selectedContacts and redraws it. The label
                    // shows the new size out of 4, so three contacts give 已添加(3/4).
                    this.activity.contacts.clear();
                    this.activity.contacts.addAll(this.activity.selectedContacts);
                    this.activity.contactAdapter.notifyDataSetChanged();
                    this.activity.addedCountText.setText("已添加(" + this.activity.contacts.size() + "/4)");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 1002:
                try {
                    // Redraws the current contacts without replacing them and updates the same
                    // count label.
                    this.activity.contactAdapter.notifyDataSetChanged();
                    this.activity.addedCountText.setText("已添加(" + this.activity.contacts.size() + "/4)");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 1003:
                try {
                    Toast.makeText(this.activity, R.string.telmeeting_getmeetingauth_tips_success, 1).show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 1004:
                try {
                    // Shows the Msg text, returns RESULT_OK (-1) to the caller and closes the
                    // screen.
                    Toast.makeText(this.activity, msg.getData().getString("Msg"), 1).show();
                    this.activity.setResult(-1);
                    this.activity.finish();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 1005:
                // 1005 reports that no user account is set up yet and asks the user to bind one.
                Toast.makeText(this.activity, "没有建立有效的用户帐号，请先绑定。", 1).show();
                break;
            case 1006:
                Toast.makeText(this.activity, R.string.network_error_unknow, 1).show();
                break;
            case 1007:
                Toast.makeText(this.activity, R.string.network_error_unlink, 1).show();
                break;
            case 1008:
                Toast.makeText(this.activity, R.string.network_error_wap, 1).show();
                break;
            default:
                break;
        }
    }
}
