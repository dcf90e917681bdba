/*
 * Handles the reply to the version check and closes the progress dialog first. It compares the
 * installed version code with the server's CodeNumber and either offers an update, which
 * UpdateConfirmListener starts, or says the app is already current. A failed request or a reply
 * with a missing key shows the same network failure message.
 */
package com.welnelio.other;

import android.app.AlertDialog;

import com.welnelio.exchange2.R;
import com.welnelio.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback extends com.norsarix.http.client.JsonHttpResponseHandler {
    final SoftUpdateActivity activity;

    VersionCheckCallback(SoftUpdateActivity softUpdateActivity) {
        this.activity = softUpdateActivity;
    }

    @Override
    public void onFailure(Throwable t, JSONObject errObj) {
        this.activity.progressDialog.dismiss();
        new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title).setMessage("检查版本信息失败，请检查网络连接。")
                .setPositiveButton(R.string.dialog_ok, null).show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.activity.progressDialog.dismiss();
        try {
            DeviceInfo deviceInfo = new DeviceInfo(this.activity.appContext);
            // Only the numeric codes decide; the names are only shown. Installed 5 against server
            // 6 offers the update, while 6 against 6 or 7 against 6 reports the latest version.
            int vCode = deviceInfo.getVersionCode();
            String vName = deviceInfo.getVersionName();
            // All four keys are read before comparing. A missing key or a non-numeric CodeNumber
            // throws JSONException, so neither version dialog appears and the failure message is
            // shown instead.
            int vNCode = response.getInt("CodeNumber");
            String vNName = response.getString("CodeName");
            String desc = response.getString("Desc");
            String apkPath = response.getString("Apk");
            if (vCode < vNCode) {
                // The message shows the current version, the latest version, the server's
                // description and a prompt to update now.
                String unUpdate = "当前版本：" + vName + "\n";
                String update_Info = "最新版本：" + vNName + "\n\n";
                new AlertDialog.Builder(this.activity).setTitle("版本更新 信息").setMessage(
                        unUpdate + update_Info + desc + "\n\n是否立即更新？")
                        .setPositiveButton("立即更新", new UpdateConfirmListener(this, apkPath))
                        .setNegativeButton(R.string.dialog_no, null).show();
            } else {
                new AlertDialog.Builder(this.activity).setTitle("版本更新 信息").setMessage("您的总机服务已经是最新版本。")
                        .setPositiveButton(R.string.dialog_ok, null).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new AlertDialog.Builder(this.activity).setTitle(R.string.dialog_title)
                    .setMessage("检查版本信息失败，请检查网络连接。")
                    .setPositiveButton(R.string.dialog_ok, null).show();
        }
    }
}
