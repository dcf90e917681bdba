/*
 * Background task that binds this device's account. onPreExecute, on the UI thread, reads the
 * stored GetAccountSms record ("sendTime,token,state"). It either reuses a token sent under a
 * minute ago, flags that polling is already under way, or generates a new token and sends it by
 * SMS. doInBackground then polls the sync server with a request carrying the token and saves any
 * returned accounts. onPostExecute raises a notification and, on success, refreshes the account
 * list and triggers contact downloads. The fields database, settings, token, bindState and
 * alreadyBound are set in onPreExecute and read by the later steps, so that order is required.
 */
package com.welnelio.exchange2.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.AccountNew3Activity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.util.ActivityStack;
import com.welnelio.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 检测绑定号码是否已绑定
 * 
 */
public class BindAccountTask extends AsyncTask<Object, String, Boolean> {

    private final boolean D = false;

    /**
     * Polling budget: up to 10 requests, each preceded by a 3000 ms sleep, so a run that never
     * succeeds spends at least 30 seconds in the background.
     */
    private final int maxRetries = 10;
    private final int retryDelayMs = 3000;

    private Context context;
    /**
     * Set in onPreExecute, either reused from the stored record or freshly generated. It goes into
     * the request body and is compared with the stored record in showBindResult.
     */
    private String token;
    private DatabaseManager database;
    /**
     * Wraps the same database as the field above. It is created in onPreExecute and read again in
     * showBindResult.
     */
    private SystemDao settings;
    private boolean showToast = true;

    // 绑定状态：1－已发送序列号短信；2－已通知下发请求;
    private int bindState = 1;

    /**
     * 是否已在等待绑定结果，无需再次检测
     */
    private boolean alreadyBound = false;

    /**
     * Only stores the arguments. The database, settings and token are filled in by onPreExecute
     * when the task is executed.
     */
    public BindAccountTask(Context context, boolean showToast) {
        this.context = context;
        this.showToast = showToast;
    }

    /**
     * 为绑定用户分配令牌后形成短信并发送
     * 
     * @return 令牌
     */
    private String generateToken(Context context) {
        // The random UUID string is sent by SMS before it is returned, so the caller stores
        // exactly the value that went out.
        String guid = UUID.randomUUID().toString();
        sendSmsToken(context, guid);
        return guid;
    }

    /**
     * 发送短信
     */
    private void sendSmsToken(Context context, String guid) {
        // The SMS body is a fixed prefix followed by the 36-character UUID string.
        String smsText = "HB#EXGN^" + guid;

        SmsManager sm = SmsManager.getDefault();
        // divideMessage splits the text into SMS-sized parts. The sent and delivery intents are
        // null, so the outcome of sending is not observed here.
        sm.sendMultipartTextMessage("10690000000", null, sm.divideMessage(smsText), null, null);
    }

    /**
     * 1-判断是否已成功绑定，每隔3秒判断一次，最多判断10次 2-如未成功绑定，返回false；已在等待绑定结果时返回null
     */
    @SuppressLint("UseValueOf")
    protected Boolean bindAccount(Object... params) {

        // Stays false unless a try saves accounts, so running out of retries reports failure.
        boolean result = false;

        if (!alreadyBound) {
            AccountInfo device = new AccountInfo(context);

            String content = ExchangeXmlBuilder.buildUuidRequest(device, token);

            SystemDao systemDao = new SystemDao(database);
            String serverUrl = systemDao.getValue(SystemKey.SyncUrl);
            // The request body is built once and resent unchanged on every try.
            for (int tries = 0; tries < maxRetries; tries++) {
                try {
                    // The sleep comes before each request, including the first, so the first poll
                    // goes out about 3 seconds after the task starts.
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException e2) {
                    // An interruption only prints the trace; the loop carries on to the request.
                    e2.printStackTrace();
                }

                String syncResult = "";
                try {

                    syncResult = ExchangeXmlBuilder.httpPost(serverUrl, content);

                    // An empty reply counts as a failed try and moves on to the next one.
                    if (!syncResult.equals("")) {

                        SAXParserFactory factory = SAXParserFactory.newInstance();

                        InputStream is = new ByteArrayInputStream(syncResult.getBytes());

                        ResponseXmlHandler messageHandler = new ResponseXmlHandler();

                        if (messageHandler.getMessage() == null) {

                            AccountListXmlHandler handler = new AccountListXmlHandler();

                            SAXParser parser = factory.newSAXParser();

                            parser.parse(is, handler);

                            List<ContactBase> cardResult = handler.getAccounts();
                            // An empty account list becomes an exception carrying the server's
                            // message, or a localized fallback. The empty catch below swallows it,
                            // so the loop simply retries.
                            if (cardResult.size() == 0) {

                                KeyValue message = handler.getMessage();
                                if (message != null) {
                                    throw new Exception(message.getValue());
                                } else {
                                    throw new Exception(context.getString(R.string.account_save_failed));
                                }
                            }

                            AccountDao accountDao = new AccountDao(database);
                            // The first returned account's pinyin is passed to resetForAccount
                            // before the new rows are inserted.
                            String pinyin = cardResult.size() > 0 ? cardResult.get(0).getPinyin() : null;
                            accountDao.resetForAccount(pinyin);
                            int ret = accountDao.insertAll(cardResult);
                            // Zero inserted rows is handled like an empty reply: thrown, swallowed
                            // and retried.
                            if (ret == 0) {
                                throw new Exception("未发现绑定的账号。");
                            }

                            result = true;
                            // Ends the polling loop on the first try that stores at least one
                            // account.
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }

            // The boxed true or false from polling. The else branch returns null when a bind was
            // already being awaited, which showBindResult treats as nothing to report.
            return new Boolean(result);
        } else {
            return null;
        }

    }

    /**
     * 显示绑定结果
     * 
     * @param result 绑定结果，为null时不提示
     */
    protected void showBindResult(Boolean result) {
        // A null result skips both the notification and the base onPostExecute call.
        if (result != null) {
            try {
                if (!result) {
                    // On failure the stored record is read again. If its token matches this task's
                    // token and bindState is 2, no failure notice is shown. A record without a
                    // second field throws here and is caught below, so no notification appears.
                    final String currentGuid = settings.getValue(SystemKey.GetAccountSms);
                    if (!currentGuid.equals("")) {
                        String[] kv = currentGuid.split(",");
                        if (kv[1].equals(token)) {// 之前已经发送过相应的短信，只要后台请求中。先不提示绑定失败。
                            if (bindState == 2) {
                                return;
                            }
                        }
                    }
                }

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                CharSequence tickerText = "总机服务添加绑定账号通知";
                int icon = R.drawable.ic_stat_notify_info;
                Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_normal);
                contentView.setImageViewResource(R.id.service_notify_icon_logo, R.drawable.ic_stat_notify_info);
                // On success, tapping the notification opens the account list.
                if (result) {
                    contentView.setTextViewText(R.id.service_notify_content, "总机服务账号添加完成。");
                    Intent messageIntent = new Intent(context, AccountListActivity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, messageIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.contentIntent = contentIntent;

                    // 如果当前界面是账号管理中的列表页面，则刷新
                    ActivityStack ss = ActivityStack.getInstance();
                    // If the activity on top of the stack is the account list, it reloads at once
                    // so the new account shows.
                    if (ss.size() > 0) {
                        Activity activity = ss.getActivity(ss.size() - 1);
                        if (activity.getClass().equals(AccountListActivity.class)) {
                            ((AccountListActivity) activity).loadAccounts();
                        }
                    }

                    // 成功绑定后，立即请求top和助手联系人数据
                    context.sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_DOWNLOAD_TOP_DEPTCONTACTS"));

                    // Both broadcasts go out only after a successful bind.
                    context.sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_INIT_ASSISTANT_CONTACTS"));

                    // A new local instance shadows the field; it is built over the same database.
                    SystemDao settings = new SystemDao(database);

                    final DeviceInfo device = new DeviceInfo(context);

                    // The current IMSI is saved after a successful bind.
                    String imsi = device.getImsi();
                    settings.setValue(SystemKey.IMSI, imsi);

                } else {
                    // On failure, tapping the notification opens the screen for adding an account,
                    // so the user can retry.
                    contentView.setTextViewText(R.id.service_notify_content, "总机服务账号添加失败，请重试。");
                    Intent messageIntent = new Intent(context, AccountNew3Activity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, messageIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.contentIntent = contentIntent;
                }

                notification.contentView = contentView;

                // DEFAULT_ALL adds the default sound, vibration and lights. AUTO_CANCEL removes
                // the notification when it is tapped.
                notification.defaults = Notification.DEFAULT_ALL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.ledARGB = Color.GREEN;
                notification.ledOnMS = 300;// 闪光时间，毫秒
                notification.ledOffMS = 1000;// 闪光时间间隔
                // A fixed id, so each new bind result replaces the previous notification instead
                // of stacking.
                nm.notify(10005, notification);

            } catch (Exception e) {
                // 避免发送通知过程中的异常导致任务中断
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Runs off the UI thread; it blocks for the whole polling time.
        return bindAccount(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showBindResult(result);
    }

    @Override
    protected void onPreExecute() {
        // The toast is shown only when the constructor flag allows it.
        if (showToast) {
            Toast.makeText(context, "正在为您绑定账号...", Toast.LENGTH_LONG).show();
        }

        // The database and settings are obtained here, before doInBackground runs, because both
        // background steps use them.
        database = ((ExchangeApp) context.getApplicationContext()).getDatabase();
        settings = new SystemDao(database);
        // The record has the form "sendTime,token,state", for example "T,abc,1", where T is
        // milliseconds since the epoch.
        String currentGuid = settings.getValue(SystemKey.GetAccountSms);
        if (!currentGuid.equals("")) {
            String[] kv = currentGuid.split(",");
            // A record with fewer than three comma-separated fields, or with non-numeric time or
            // state, throws here.
            long sendTime = Long.parseLong(kv[0]);
            String sentToken = kv[1];
            bindState = Integer.parseInt(kv[2]);

            // 60秒内沿用已发送的令牌，否则重新发送
            if (java.lang.System.currentTimeMillis() - sendTime < 1 * 60 * 1000) {
                if (bindState == 1) {
                    token = sentToken;

                    settings.setValue(SystemKey.GetAccountSms, sendTime + "," + token + ",2");
                } else if (bindState >= 2) {
                    alreadyBound = true;
                }

            } else {
                // The record is older than a minute, so a new token is sent and the record
                // restarts at state 1 with the current time.
                token = generateToken(context);
                bindState = 1;
                settings.setValue(SystemKey.GetAccountSms, java.lang.System.currentTimeMillis() + "," + token + ",1");
            }

        } else {
            // No record yet: this is the first token, sent and stored with state 1.
            token = generateToken(context);
            settings.setValue(SystemKey.GetAccountSms, java.lang.System.currentTimeMillis() + "," + token + ",1");
        }

        super.onPreExecute();
    }
}
