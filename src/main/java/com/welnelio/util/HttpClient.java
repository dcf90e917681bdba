package com.welnelio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnelio.base.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Posts a request to a server and returns the reply as text. In place of a reply it returns one
 * of the markers its callers test: "[Error:unlink]" (no network), "[Error:timeout]",
 * "[Error:wap]" (a WAP gateway answered instead of the server) or "[Error:unknow]" (any other
 * failure).
 */
public class HttpClient {
	private static final String ERROR_UNKNOW = "[Error:unknow]";
	private static final String ERROR_UNLINK = "[Error:unlink]";
	private static final String ERROR_WAP = "[Error:wap]";
	private static final String ERROR_TIMEOUT = "[Error:timeout]";

	private static final int TIMEOUT = 60 * 1000;

	private Context context;

	public HttpClient(Context context) {
		this.context = context;
	}

	// 检查网络是否可用
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 以POST方式发送请求，返回服务器应答或错误标记
	public String post(String url, String body) {
		if (!isNetworkAvailable()) {
			return ERROR_UNLINK;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			byte[] data = body.getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Charset", "UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			String type = conn.getContentType();
			if (type != null && type.indexOf("vnd.wap") >= 0) {
				return ERROR_WAP;
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return ERROR_UNKNOW;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			LogUtil.debug("post timeout: " + url);
			return ERROR_TIMEOUT;
		} catch (Exception e) {
			LogUtil.debug("post failed: " + e);
			return ERROR_UNKNOW;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
