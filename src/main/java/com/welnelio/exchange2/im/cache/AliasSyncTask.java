/*
 * Binds the device's push alias to an account number once, in the background. When the network is
 * up and no alias is stored yet, it picks the default account, or else the first account. It
 * registers that account's pinyin as the JPush alias and stores it in settings, so later runs find
 * a non-empty value and do nothing. The chosen account is also left in ChatManager.account.
 */
package com.welnelio.exchange2.im.cache;

import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;

class AliasSyncTask extends AsyncTask<String, Void, Boolean> {
	final ChatManager manager;

	AliasSyncTask(ChatManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean returnValue = true;

		try {
			if (manager.networkChecker.isNetworkAvailable()) {
				String alias = manager.settings
						.getValue(com.welnelio.exchange2.dao.ConfigKey.IMChatAccount);
				// Only an empty stored alias starts a binding; once a value is stored, this task
				// does not rebind it.
				if (alias.equals("")) {
					manager.account = manager.accountManager.getDefaultAccount();
					if (manager.account == null) {
						manager.account = manager.accountManager
								.getFirstAccount();
						if (manager.account != null) {
							// Only an all-digit pinyin, as judged by ChatUtils.isDigits, is
							// registered; otherwise nothing is stored and the next sync tries
							// again.
							if (ChatUtils.isDigits(manager.account
									.getPinyin())) {
								// 注册别名，绑定账号
								JPushInterface.setAliasAndTags(
										manager.app,
										manager.account.getPinyin(), null);
								manager.settings
										.setValue(
												com.welnelio.exchange2.dao.ConfigKey.IMChatAccount,
												manager.account.getPinyin());
							}
						}
					} else {
						if (ChatUtils.isDigits(manager.account
								.getPinyin())) {
							// 注册别名，绑定默认账号
							JPushInterface.setAliasAndTags(manager.app,
									manager.account.getPinyin(), null);
							manager.settings
									.setValue(
											com.welnelio.exchange2.dao.ConfigKey.IMChatAccount,
											manager.account.getPinyin());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = false;
		}

		return returnValue;
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {

	}
}
