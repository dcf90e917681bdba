/*
 * Backup restore screen with two buttons: one starts a local restore, the other opens a website,
 * each through its own listener that holds this activity. A cancelable progress dialog and a
 * RestoreHandler are prepared here for those actions. installApk hands an APK file to the system
 * package installer through an ACTION_VIEW intent.
 */
package com.welnelio.other;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;

import java.io.File;

public class RestoreActivity extends SimCheckActivity {

    ProgressDialog progressDialog;
    Handler handler;
    ApkSearchTask apkSearchTask;

    /**
     * 安装APK
     * 
     * @param file
     */
    final void installApk(File file) {

        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The new-task flag launches the installer activity in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This MIME type is the standard APK type, which routes the intent to the system package
        // installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak") 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore);
        Titlebar titlebar = (Titlebar) findViewById(R.id.restore_titlebar);
        titlebar.setBackOnClickListener(new RestoreFinishClickListener(this));

        progressDialog = new ProgressDialog(this);
        // Cancelable, so the back key dismisses the dialog and triggers RestoreCancelListener.
        progressDialog.setCancelable(true);
        progressDialog.setTitle(R.string.restore_local_search_title);
        progressDialog.setOnCancelListener(new RestoreCancelListener(this));

        handler = new RestoreHandler(this);

        Button btnBackupRestore = (Button) findViewById(R.id.restore_local_begin);
        btnBackupRestore
                .setOnClickListener(new RestoreBackupClickListener(this));
        Button btnOpenWebsite = (Button) findViewById(R.id.restore_internet_begin);
        btnOpenWebsite.setOnClickListener(new OpenWebsiteClickListener(this));

    }

}
