/*
 * Refreshes every stored account from the sync server in the background and reports the outcome on
 * the UI thread. For each account from AccountDao it builds a userinfo request from that account's
 * exchange data and posts it to the configured sync URL. It parses the reply with UserInfoParser
 * and copies the returned fields back into the account. Per-account failures are joined into one
 * newline-separated message, and an empty result means success and reloads the list. The server
 * key 1004 stops the loop and leads to the invalid-account dialog. The activity's progressDialog
 * must exist before execute, because onPreExecute shows it.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.sync.UserInfoParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 
 *异步更新所有账号信息
 *
 */
class UpdateAllAccountsTask extends
		AsyncTask<String, Integer, String> {
	final AccountListActivity activity;

	UpdateAllAccountsTask(AccountListActivity accountListActivity) {
		super();
		this.activity = accountListActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.progressDialog.setMessage("正在更新所有账户信息...");
		this.activity.progressDialog.show();
	}

	protected String updateAccounts(String... pks) {
		String toast = "";
		AccountDao dao = new AccountDao(this.activity.app.getDatabase());
		List<ContactBase> accounts = dao.getAllAccounts();

		// 用户手机信息
		com.welnelio.util.DeviceInfo deviceInfo = new com.welnelio.util.DeviceInfo(this.activity);

		// 同步地址
		String url = new com.welnelio.exchange2.dao.SystemDao(this.activity.app.getDatabase())
				.getValue(com.welnelio.exchange2.dao.SystemKey.SyncUrl);

		SAXParserFactory spf = SAXParserFactory.newInstance();

		// 没有账号，提示添加账号
		if (accounts.size() <= 0) {
			// With no accounts, the prompt text is returned; it is not empty, so it is shown as a
			// toast rather than counted as success.
			toast = "您还没有可更新的账号，请添加账号";
			return toast;
		}

		for (ContactBase account : accounts) {
			// Exchange账号信息
			com.welnelio.exchange2.model.AccountInfo exchangeInfo = com.welnelio.exchange2.sync.ExchangeXmlBuilder
					.loadAccountByExchangeId(this.activity.app.getDatabase(), deviceInfo,
							account.getFax());

			// 发送xml
			String postXml = com.welnelio.exchange2.sync.ExchangeXmlBuilder.buildApiRequest(
					exchangeInfo, com.welnelio.exchange2.sync.ApiMethod.userinfo);
			String post = com.welnelio.exchange2.sync.ExchangeXmlBuilder.httpPost(url, postXml);

			LogUtil.debug(post);
			// An empty reply is recorded as a network failure for this account and the loop goes
			// on, so two failing accounts give "a：…\nb：…" joined by a newline.
			if (post.equals("")) {
				toast += (toast.length() > 0 ? "\n" : "") + account.getEmail() + "："
						+ "更新失败，请检查网络连接";
				continue;
			}

			// 解析xml
			SAXParser parser;
			try {
				parser = spf.newSAXParser();
				ByteArrayInputStream inputStream = new ByteArrayInputStream(post.getBytes());
				UserInfoParser xmlHandler = new UserInfoParser();
				parser.parse(inputStream, xmlHandler);

				// A null message means the server sent user data, so its fields are copied onto
				// the account before saving.
				if (xmlHandler.getMessage() == null) {// 更新信息
					account.setWebsite(xmlHandler.getUser().getWebsite());
					account.setAddress(xmlHandler.getUser().getAddress());
					account.setNote(xmlHandler.getUser().getNote());
					account.setFax(xmlHandler.getUser().getFax());// ExchangeId
					account.setEmail(xmlHandler.getUser().getEmail());// LoginNumber
					account.setTitle(xmlHandler.getUser().getTitle());
					account.setMobile(xmlHandler.getUser().getMobile());
					account.setPhone(xmlHandler.getUser().getPhone());// ExchangeNumber
					// The row is written only when existsExchange finds the phone of the
					// AccountInfo loaded before the update; otherwise the new values stay in
					// memory only.
					if (dao.existsExchange(exchangeInfo.getPhone()))
						dao.update(account);
				} else {
					// Key 1004 ends the whole run at once and returns the bare code, dropping any
					// messages gathered for earlier accounts.
					if ("1004".equals(xmlHandler.getMessage().getKey()))
						return "1004";
					else {
						toast += (toast.length() > 0 ? "\n" : "") + account.getEmail() + "："
								+ xmlHandler.getMessage().getValue();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Errors from parser setup, from parsing or from the update step are recorded
				// against this account only, and the loop continues.
				toast += (toast.length() > 0 ? "\n" : "") + account.getEmail() + "："
						+ "解析文档错误，请重试";
			}
		}

		return toast;
	}

	protected void showUpdateResult(String result) {
		super.onPostExecute(result);

		// 关闭等待对话框
		if (this.activity.progressDialog.isShowing())
			this.activity.progressDialog.dismiss();

		// 返回1004时提示帐号失效
		if ("1004".equals(result)) {
			this.activity.showInvalidAccountDialog();
		} else {
			String toastMessage = result;
			// Only an empty result reloads the list; any collected error text is shown as it is.
			if (result.equals("")) {
				toastMessage = "更新成功";
				this.activity.loadAccounts();
			}

			this.activity.showToast(toastMessage);
		}
	}

	// 后台运行
	@Override
	protected String doInBackground(String... pks) {
		return this.updateAccounts(pks);
	}

	@Override
	protected void onPostExecute(String result) {
		showUpdateResult(result);
	}
}
