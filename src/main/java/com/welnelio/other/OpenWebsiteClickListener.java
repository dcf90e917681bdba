/*
 * Opens the backup website in the device's browser, with the app_token string resource appended to
 * the base address. It does this only when HttpClient reports an available network; otherwise it
 * shows a long toast.
 */
package com.welnelio.other;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.util.HttpClient;

class OpenWebsiteClickListener implements View.OnClickListener {

	final RestoreActivity activity;
	
	OpenWebsiteClickListener(RestoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		HttpClient httpClient = new HttpClient(activity);
		if (!httpClient.isNetworkAvailable()) {
			Toast.makeText(activity, R.string.restore_local_error_nonetwork,
					Toast.LENGTH_LONG).show();
		} else {
			// 直接启动本机浏览器打开备份网站
			String url = "http://backup.example/"+activity.getString(R.string.app_token);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets the browser activity start in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}
}
