/*
 * Deletes one account, given its pk as the single argument, off the UI thread and then refreshes
 * the account list. In the background it removes the matching map from the activity's accounts
 * list and looks up the account's exchange id. It then deletes the contacts, departments, exchange
 * row and account row in one batch. After that it promotes a new default if none remains, and
 * clears chat settings if no account is left. The result is a string resource id for success or
 * failure, which is shown as a toast on the UI thread.
 */
package com.welnelio.exchange2;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *异步删除用户账号信息
 *
 */
class DeleteAccountTask extends
		AsyncTask<Integer, Integer, Integer> {
	final AccountListActivity activity;

	DeleteAccountTask(AccountListActivity accountListActivity) {
		super();
		this.activity = accountListActivity;
	}

	@SuppressWarnings("unchecked")
	protected Integer deleteAccount(Integer... param) {
		int pk = param[0];
		try {
			// 从列表中删除
			for (HashMap account : this.activity.accounts) {
				int accountPk = Integer.valueOf(account.get("pk").toString());
				if (accountPk == pk) {
					// The removal is followed at once by break, so the for-each iterator is never
					// advanced after the list changes.
					this.activity.accounts.remove(account);
					break;
				}
			}
			// 获取exchangeId
			String exchangeId = "";
			Cursor cursor = this.activity.app.getDatabase().query("T_Account", "aExchangeId",
					"aPK=" + pk);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				exchangeId = cursor.getString(cursor.getColumnIndex("aExchangeId"));
			}
			cursor.close();

			// An empty exchange id, meaning no T_Account row has this pk, skips every database
			// delete; only the list entry is gone.
			if (!"".equals(exchangeId)) {
				// 构造删除sql，单引号转义
				String escapedId = exchangeId.replace("'", "''");
				List<String> sqls = new ArrayList<String>();

				// 联系人
				sqls.add("DELETE from T_Contact where cExchangeId='" + escapedId + "'");
				// 部门
				sqls.add("DELETE from T_Dept where dExchangeId='" + escapedId + "'");
				// Exchange账号
				sqls.add("DELETE from T_Exchange where eId='" + escapedId + "'");
				// 删除账号
				sqls.add("DELETE from T_Account where aPK=" + pk);

				this.activity.app.getDatabase().executeBatch(sqls);
			}
			// 检查是否有默认帐号
			int hasDefault = 0;
			cursor = this.activity.app.getDatabase().query("T_Account", "count(*)",
					"aDefault=1");
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				hasDefault = cursor.getInt(0);
			}
			cursor.close();
			// 没有设置默认帐号的，设置一条记录为默认帐号
			if (hasDefault == 0) {
				// Takes the first account ordered by aName and then aExchangeName, where the limit
				// 0,1 means one row from offset zero, and marks it default; with no rows left,
				// defaultPk becomes 0.
				cursor = this.activity.app.getDatabase().query("T_Account",
						"aPK", null, "aName asc,aExchangeName asc", "0,1");
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int newDefaultPk = cursor.getInt(cursor.getColumnIndex("aPK"));
					ContentValues values = new ContentValues();
					values.put("aDefault", true);
					this.activity.app.getDatabase().update("T_Account", values, "aPK=" + newDefaultPk);
					this.activity.defaultPk = newDefaultPk;
				} else {
					this.activity.defaultPk = 0;
				}
				cursor.close();
			}

			// 检查是否还有账号
			cursor = this.activity.app.getDatabase().query("T_Account", "count(*)",
					(String) null);
			// A null cursor, an empty result or a zero count are all taken as no accounts left,
			// which resets the IMChatAccount and ChatAndSmsMode config values.
			if (cursor == null || !cursor.moveToFirst() || cursor.getInt(0) == 0) {
				// 清除聊天账号设置
				List<String> sqls = new ArrayList<String>();
				sqls.add("update T_Config set cValue='' where cKey='IMChatAccount';");
				sqls.add("update T_Config set cValue='0' where cKey='ChatAndSmsMode';");
				this.activity.app.getDatabase().executeBatch(sqls);

			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			return R.string.accountlist_delete_success;
		} catch (Exception ex) {
			ex.printStackTrace();
			return R.string.accountlist_delete_failed;
		}
	}

	protected void showDeleteResult(Integer result) {
		super.onPostExecute(result);
		int resourceId = result.intValue();
		// 更新界面
		this.activity.adapter.notifyDataSetChanged();
		this.activity.loadAccounts();

		Toast.makeText(this.activity, this.activity.getString(resourceId), Toast.LENGTH_LONG)
				.show();
	}

	// 后台运行
	@Override
	protected Integer doInBackground(Integer... param) {
		return this.deleteAccount(param);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showDeleteResult(result);
	}
}
