/*
 * Update-check screen. A button press, or the ExtraExcuteUpgrade intent flag, triggers
 * checkVersion, which shows a progress dialog and starts an asynchronous GET keyed by the app
 * token, with the reply handled by VersionCheckCallback. installApk opens a located file with the
 * package installer. The FileDownloader's stopped flag is cleared in onResume and set in
 * onDestroy.
 */
package com.welnelio.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarix.http.client.AsyncHttpClient;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.util.FileDownloader;
import com.welnelio.util.SdCardFiles;

import java.io.File;

/**检测更新*/
public class SoftUpdateActivity extends SimCheckActivity {
	
	ProgressDialog progressDialog;
	RelativeLayout progressLayout;
	ProgressBar progressBar;
	TextView progressText;
	FileDownloader  downloadMonitor;
	String appToken;
	
	/**建立异步处理器*/
	final void checkVersion(){
		// While the dialog or the progress bar is showing, the call returns, so repeated taps
		// never start duplicate requests.
		if(progressLayout.getVisibility()==View.VISIBLE || progressDialog.isShowing()){
			//若进度框已经出现，则无需再次申请检测
			return;
		}else{
			progressDialog.setMessage("正在检查版本信息...");
			progressDialog.show();
		}
		//申请检测
		String path="http://update.example/"+appToken+"/json";
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(this, path, new VersionCheckCallback(this));
	}

	SdCardFiles apkFileHelper = new SdCardFiles();
	/**安装APK应用*/
	public void installApk(String url) {
		File file = apkFileHelper.findFile(url);
		
		// When no file is found for the url, nothing happens.
		if (file != null) {
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**初始化信息*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.soft_update);
			progressLayout = (RelativeLayout) this.findViewById(R.id.soft_update_progressbar_layout);
			progressBar = (ProgressBar) this.findViewById(R.id.soft_update_progressbar);
			progressText = (TextView) this.findViewById(R.id.soft_update_progressbar_text);
			downloadMonitor = new FileDownloader();
			progressDialog = new ProgressDialog(this);
			// appToken is set before the intent check below, because checkVersion builds its path
			// from it.
			appToken = getString(R.string.app_token);
			//处理是否需要直接执行检测
			Intent intent=getIntent();
			if(intent.getBooleanExtra("ExtraExcuteUpgrade", false)){
				this.checkVersion();
			}
			findViewById(R.id.soft_update_button_update).setOnClickListener(
					new SoftUpdateCheckListener(this));
			//标题部分
			Titlebar titlebar = (Titlebar) findViewById(R.id.soft_update_titlebar);
			titlebar.setText(getString(R.string.more_item_update));
			titlebar.setBackOnClickListener(new SoftUpdateCloseListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other screens, a setup failure closes this one.
			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the downloader's stopped flag when the screen is destroyed; onResume clears it.
		downloadMonitor.setStopped(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		downloadMonitor.setStopped(false);
	}
	
}
