/*
 * Secretary settings screen driven by one ConfigDao value shaped "switch|mode". onResume hides the
 * main layout and calls fetchSecretaryInfo, which shows the shared progress dialog and starts
 * SecretaryEnableThread. saveSecretaryInfo does the same with SecretarySettingThread and a
 * different cancel listener. refreshSwitchState parses the stored value into switchState and
 * modeState and sets the three buttons' top icons. Each method catches every exception and only
 * prints the stack trace, so a failure is logged and the screen stays as it was.
 */
package com.welnelio.other;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welnelio.base.BaseActivity;
import com.welnelio.base.ExchangeApp;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;

/**
 * 秘书功能设置页面
 */
public class SecretaryActivity extends BaseActivity {

    ConfigDao configDao;
    DatabaseManager database;
    HttpClient httpClient;
    DeviceInfo deviceInfo;

    Button switchButton;
    Button askModeButton;
    Button replaceModeButton;

    RelativeLayout mainLayout;

    Animation slideInAnim;
    // Animation slide_out
    private Animation slideOutAnim;
    Animation fadeInAnim;
    // 背景渐隐动画
    private Animation fadeOutAnim;
    // Dialog
    ProgressDialog progressDialog;
    /**
     * Raw config string read by refreshSwitchState; onDestroy resets it to empty.
     */
    String settingValue = "";
    /**
     * switchState and modeState hold "0" or "1" once refreshSwitchState has parsed the setting;
     * before that they are empty.
     */
    String switchState = "";
    String modeState = "";
    // Handler
    Handler handler;

    /**
     * 读取秘书状态
     */
    private void fetchSecretaryInfo() {
        try {
            // fetchSecretaryInfo and saveSecretaryInfo reuse the one dialog, so each call resets
            // the title, message and cancel listener before showing it.
            progressDialog.setTitle(getString(R.string.secretary_title));
            progressDialog.setMessage(getString(R.string.secretary_getinfo_tips));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog
                    .setOnCancelListener(new SecretaryDialogCancelListener(this));
            progressDialog.show();

            // The dialog is shown before the thread starts, so it is already visible while the
            // thread works.
            new SecretaryEnableThread(this, "Thread_getSecretaryInfo").start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置秘书状态
     */
    final void saveSecretaryInfo() {
        try {
            progressDialog.setTitle(getString(R.string.secretary_title));
            progressDialog.setMessage(getString(R.string.secretary_setinfo_tips));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog
                    .setOnCancelListener(new SecretaryDialogCancelFinishListener(this));
            progressDialog.show();

            // Unlike fetching, a cancel here goes to SecretaryDialogCancelFinishListener.
            new SecretarySettingThread(this,"Thread_setSecretaryInfo").start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置开关状态
     */
    final void refreshSwitchState() {
        try {
            settingValue = this.configDao
                    .getValue(ConfigKey.SecretarySetting);
            // 以"|"分隔：第一项为开关，第二项为模式
            String[] arrValues = settingValue.split("\\|");
            // Example "0|1": the first field is "0", so switchState becomes "0", the switch shows
            // its on icon and both mode icons show off; the second field "1" then sets modeState
            // to "1". Example "1|0": the else branch sets switchState to "1", shows the switch off
            // icon, then ask on and replace off, and modeState becomes "0".
            if (arrValues[0].equals("0")) {
                // 开启
                switchState = "0";
                switchButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(
                                R.drawable.ic_secretary_switch_on), null, null);
                // 代理提问关闭
                askModeButton
                        .setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(
                                        R.drawable.ic_secretary_mode_ask_off),
                                null, null);
                // 代表回答关闭
                replaceModeButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                getResources()
                                        .getDrawable(
                                                R.drawable.ic_secretary_mode_replace_off),
                                null, null);
            } else {
                // 关闭
                switchState = "1";
                // 开关关闭
                switchButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(
                                R.drawable.ic_secretary_switch_off),null, null);
                // 是否代理
                if (arrValues[1].equals("0")) {
                    // Second field "0": ask icon on, replace icon off.
                    askModeButton
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    getResources()
                                            .getDrawable(
                                                    R.drawable.ic_secretary_mode_ask_on),
                                    null, null);
                    replaceModeButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources()
                                    .getDrawable(
                                            R.drawable.ic_secretary_mode_replace_off),
                            null, null);
                } else {
                    // Any second field other than "0": ask icon off, replace icon on.
                    askModeButton
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    getResources()
                                            .getDrawable(
                                                    R.drawable.ic_secretary_mode_ask_off),
                                    null, null);
                    replaceModeButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources()
                                    .getDrawable(
                                            R.drawable.ic_secretary_mode_replace_on),
                            null, null);

                }
            }
            // 记录当前模式
            if (arrValues[1].equals("0")) {
                modeState = "0";
            } else {
                modeState = "1";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.secretary);

            // Casts the application context to ExchangeApp to reach the shared database that
            // ConfigDao reads.
            database = ((ExchangeApp) getApplicationContext()).getDatabase();
            this.configDao = new ConfigDao(
                    database);
            this.httpClient = new HttpClient(this);

            this.deviceInfo = new DeviceInfo(this);

            mainLayout = (RelativeLayout) findViewById(R.id.secretary_layout);
            // 开关
            switchButton = (Button) findViewById(R.id.secretary_switch);
            //回合模式
            askModeButton = (Button) findViewById(R.id.secretary_mode_ask);
            //代答模式
            replaceModeButton = (Button) findViewById(R.id.secretary_mode_replace);
            // Each button listener is given this activity.
            switchButton.setOnClickListener(new SecretarySwitchOnListener(this));
            askModeButton.setOnClickListener(new SecretaryAskModeListener(this));
            replaceModeButton.setOnClickListener(new SecretaryReplaceModeListener(this));

            // Dialog
            progressDialog = new ProgressDialog(this);

            // SecretaryMessageHandler receives this activity.
            handler = new SecretaryMessageHandler(this);

            slideInAnim = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_halfbottom);
            // slideOutAnim and fadeOutAnim are loaded once here and run in onDestroy.
            slideOutAnim = AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_halfbottom);
            fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            settingValue = "";
            // After super.onDestroy, the slide-out runs on the button panel and the fade-out on
            // the background view; any exception here is only printed.
            findViewById(R.id.sectetary_layout_buttons).startAnimation(
                    slideOutAnim);
            findViewById(R.id.sectetary_layout_transDialogBg).startAnimation(
                    fadeOutAnim);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // The main layout is hidden on every resume, before the fetch begins.
            this.mainLayout.setVisibility(View.GONE);
            fetchSecretaryInfo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
