/*
 * Background task that downloads the exchange directory for each stored account with a non-empty
 * country value. For each account it asks the server for the department list, downloads contacts
 * for up to the first three listed departments not already stored, and falls back to the account's
 * own root department when none of those matched it. After the loop it starts a secretary sync,
 * relinks call logs, reloads conversations and resets IM settings. Along the way it publishes
 * progress codes that the UI thread turns into toasts and navigation. The summary built for the
 * first account is shown as a repeating toast with a welcome dialog when the task ends.
 */
package com.welnelio.exchange2.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.ContactsListActivity;
import com.welnelio.exchange2.DeptListActivity;
import com.welnelio.exchange2.ExchangeActivity;
import com.welnelio.exchange2.ExchangeListActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.cache.ChatManager;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.pim.Dial2Activity;
import com.welnelio.util.ActivityStack;
import com.welnelio.util.CallLogManager;
import com.welnelio.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ContactDownloadTask extends AsyncTask {

	private Context context;
	private DatabaseManager database;
	/**
	 * Number of accounts, used as the denominator of the progress toast.
	 */
	private int totalCount;
	/**
	 * How many times the result toast is shown; set to 1 on each run.
	 */
	private int repeatCount;

	private CallLogManager callLogManager;

	/**
	 * Only acts when the top activity on the stack is the dial screen; CLEAR_TOP brings an
	 * existing instance forward and removes activities above it. Errors are printed and ignored.
	 */
	private void openDialer() {
		try {
			ActivityStack activityStack = ActivityStack.getInstance();
			Activity currentActivity = activityStack.getActivity(activityStack
					.size() - 1);
			if (currentActivity instanceof Dial2Activity) {
				// 跳转到拨号界面
				Intent intent = new Intent(currentActivity, Dial2Activity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				currentActivity.overridePendingTransition(0, 0);
				currentActivity.startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * When a department, contact or exchange list screen is on top, starts the exchange screen
	 * with CLEAR_TOP, which removes the screens above it if that screen is already in the stack.
	 */
	private void openExchangeList() {
		try {
			ActivityStack activityStack = ActivityStack.getInstance();
			Activity currentActivity = activityStack.getActivity(activityStack
					.size() - 1);
			if (currentActivity instanceof ExchangeListActivity
					|| currentActivity instanceof DeptListActivity
					|| currentActivity instanceof ContactsListActivity) {
				// 跳转到总机通讯录列表
				Intent intent = new Intent(currentActivity,
						ExchangeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				currentActivity.overridePendingTransition(0, 0);
				currentActivity.startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Expects a Context as the first argument. Returns the summary text for the first account that
	 * gets past its downloads, or an empty builder when an error escapes the per-account handling.
	 */
	protected StringBuilder syncInBackground(Object... t) {
		StringBuilder ret = new StringBuilder();
		try {
			context = (Context) t[0];
			database = ((ExchangeApp) context.getApplicationContext())
					.getDatabase();
			final DeviceInfo info = new DeviceInfo(context);
			SystemDao systemDao = new SystemDao(database);
			ConfigDao configDao = new ConfigDao(database);
			final String url = systemDao.getValue(SystemKey.SyncUrl);
			DeptDao deptDao = new DeptDao(database);

			ExchangeDao exchangeDao = new ExchangeDao(database);
			ContactDao contactDao = new ContactDao(database);

			SAXParser saxParser;

			ContactBase selected = null;
			List<ContactBase> accounts = new AccountDao(database)
					.getAllAccounts();
			// 删除本地存在但服务器上不存在的手机号
			exchangeDao.deleteMissingExchanges(accounts);

			int exchangeCount = 0;
			int contactCount = 0;

			boolean rootContainsDept = false;
			int remoteContactCount = 0;
			int remoteExchangeCount = 0;

			CardInfo deptToBeChecked;
			// With 3 accounts the progress toast reads 1/3, 2/3, 3/3.
			totalCount = accounts.size();
			repeatCount = 1;

			for (int i = 0; i < accounts.size(); i++) {
				try {
					// Code 0 for account i+1 makes the UI thread show the download progress toast.
					publishProgress(new Integer[] { i + 1, 0 });

					selected = accounts.get(i);
					exchangeCount = 0;
					contactCount = 0;

					remoteContactCount = 0;
					remoteExchangeCount = 0;

					DeptCountHandler deptCountHandler = null;
					// Accounts with an empty country value are skipped, including their completion
					// progress code.
					if (selected.getCountry().equals("")) {
						continue;
					}
					saxParser = SAXParserFactory.newInstance().newSAXParser();

					// The request credentials are loaded by the account's fax value.
					String xmlResponse = ExchangeXmlBuilder.httpPost(url,
							ExchangeXmlBuilder.buildApiRequest(
									ExchangeXmlBuilder
											.loadAccountByExchangeId(database,
													info, selected.getFax()),
									ApiMethod.deptlist));

					if (!xmlResponse.equals("")) {
						deptCountHandler = new DeptCountHandler();
						InputStream inputStream = new ByteArrayInputStream(
								xmlResponse.getBytes());
						saxParser.parse(inputStream, deptCountHandler);
						inputStream.close();
						// Counts are only taken when the reply has no server message; each
						// department's address holds its contact count, so addresses 12 and 30
						// give 2 departments and 42 contacts.
						if (deptCountHandler.getMessage() == null) {
							remoteExchangeCount = deptCountHandler.getDepts()
									.size();
							for (int t1 = 0; t1 < deptCountHandler.getDepts()
									.size(); t1++) {
								remoteContactCount += Integer.parseInt(((CardInfo) deptCountHandler
										.getDepts().get(t1)).getAddress());
							}
						}
					}
					rootContainsDept = false;
					for (int d = 0; d < 3; d++) {
						// 单个部门失败不影响其余部门
						try {
							// Stops early when fewer than three departments were listed.
							if (d > deptCountHandler.getDepts().size() - 1) {
								break;
							}
							deptToBeChecked = (CardInfo) deptCountHandler.getDepts().get(d);
							// Tested before the exists check, so a root department that is already
							// stored still counts as found and suppresses the fallback below.
							if (selected.getCountry().equals(deptToBeChecked.getName())) {
								rootContainsDept = true;
							}
							// Departments already in the database are not downloaded again.
							if (deptDao.exists(deptToBeChecked.getName())) {
								continue;
							}
							FullSyncHandler fullSyncHandler = null;
							xmlResponse = ExchangeXmlBuilder.httpPost(url,
									ExchangeXmlBuilder
											.buildLevelDeptRequest(
													ExchangeXmlBuilder
															.loadAccountByExchangeId(
																	database, info,
																	selected.getFax()),
													ApiMethod.contactslist, "*",
													deptToBeChecked.getName()));
							if (!xmlResponse.equals("")) {
								InputStream inputStream = new ByteArrayInputStream(
										xmlResponse.getBytes());
								fullSyncHandler = new FullSyncHandler();
								saxParser.parse(inputStream, fullSyncHandler);
								inputStream.close();
							}

							// 读取完毕再保存到数据库中
							if (fullSyncHandler.getMessage() == null
									&& deptDao.deleteDept(deptToBeChecked.getName())) {
								// Saving requires no server message and a successful delete of the
								// department being downloaded. A failed parse leaves the handler null, and that throw is caught
								// per department.
								exchangeDao.saveExchange(
										fullSyncHandler.getExchange(),
										fullSyncHandler.getDepts(),
										fullSyncHandler.getContacts());
								exchangeCount += 1;
								// The department list's count (in address) is its number of contacts.
								contactCount += Integer.parseInt(deptToBeChecked.getAddress());

							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// Fallback that downloads the root department itself when it was not among the
					// first three listed and is not stored yet.
					if (rootContainsDept == false
							&& !deptDao.exists(selected.getCountry())) {
						FullSyncHandler fullSyncHandler = null;
						xmlResponse = ExchangeXmlBuilder.httpPost(url,
								ExchangeXmlBuilder.buildLevelDeptRequest(
										ExchangeXmlBuilder
												.loadAccountByExchangeId(
														database, info,
														selected.getFax()),
										ApiMethod.contactslist, "*",
										selected.getCountry()));

						if (!xmlResponse.equals("")) {
							try {
								InputStream inputStream = new ByteArrayInputStream(
										xmlResponse.getBytes());
								fullSyncHandler = new FullSyncHandler();
								saxParser.parse(inputStream, fullSyncHandler);
								inputStream.close();
							} catch (Exception ex) {
								ex.printStackTrace();
								// A parse failure skips the rest of this account, including its
								// count update, summary and progress code 1.
								continue;
							}
						}
						if (fullSyncHandler.getMessage() == null
								&& deptDao.deleteDept(selected.getCountry())) {
							// The contact count is read before and after the save so only the
							// difference is added; 5 before and 20 after adds 15.
							contactCount -= contactDao
									.countContactsInExchange(selected.getFax());
							exchangeDao.saveExchange(
									fullSyncHandler.getExchange(),
									fullSyncHandler.getDepts(),
									fullSyncHandler.getContacts());
							exchangeCount += 1;
							// Contacts added by this save are counted from the database by the
							// account's fax id.
							contactCount += contactDao
									.countContactsInExchange(selected.getFax());
						}
					}
					// Stores the summed server-side contact count for this account's exchange.
					exchangeDao.updateServerContactsCount(selected.getFax(),
							remoteContactCount);
					// Only the first account that reaches this point writes the summary; later
					// accounts add nothing to it.
					if (ret.length() == 0) {
						ret.append(selected.getEmail() + " :\n");
						ret.append("已经下载 " + exchangeCount + " 个部门 "
								+ contactCount + " 位联系人；\n");
						ret.append("还可下载 " + remoteExchangeCount + " 个部门 "
								+ remoteContactCount + " 位联系人。\n\n");
						ret.append("更多通讯录请使用 “更多” -> “通讯录下载” 获取。");
					}

					// 删除服务器上没有，而数据库中还存在的部门
					List<CardInfo> serverDepts = deptCountHandler.getDepts();
					Set<String> serverDeptSet = new HashSet<String>();
					for (CardInfo dept : serverDepts) {
						serverDeptSet.add(dept.getName());
					}
					// Local root departments missing from an error-free server list are deleted,
					// even if the downloads above failed.
					List<String> localDepts = deptDao.getRootDeptIds(selected
							.getFax());
					for (String dept : localDepts) {
						// The message check stops a server reply with a message, whose department
						// list may be incomplete, from deleting local departments.
						if (!serverDeptSet.contains(dept)
								&& deptCountHandler.getMessage() == null) {
							deptDao.deleteDept(dept);
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					continue;
				}
				// Code 1 makes the UI thread return to the exchange screen if a list screen is on
				// top.
				publishProgress(new Integer[] { i + 1, 1 });
			}

			// Secretary sync failures are printed and do not stop the remaining steps.
			try {
				SecretaryHelper.startSecretarySync(database, context);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Code -1 shows the call-log linking toast.
			publishProgress(new Integer[] { -1 });
			// 下载了总机通讯录，现在开始关联本地通讯录中的总机联系人
			callLogManager = new CallLogManager(database);
			callLogManager.resumeCallLog();
			callLogManager.refreshMissedCallStats();

			// Code -2 reopens the dial screen when it is on top.
			publishProgress(new Integer[] { -2 });
			// 重新装载消息列表
			ChatAndSmsCache chatAndSmsCache = ChatAndSmsCache
					.getInstance(context);
			chatAndSmsCache.reloadConversations();

			// 重置IM注册账号
			configDao.setValue(ConfigKey.IMChatAccount, "");
			configDao.setValue(ConfigKey.ChatAndSmsMode, "0");
			ChatManager.getInstance().syncAliasTags();

		} catch (Exception ex) {
			ex.printStackTrace();
			// Clearing the summary makes showResult display neither the toast nor the dialog.
			ret.setLength(0);
		}
		return ret;
	}

	/**
	 * 处理显示结果
	 */
	protected void showResult(StringBuilder result) {
		// Runs on the UI thread and uses the context that syncInBackground stored.
		ExchangeApp app = (ExchangeApp) context.getApplicationContext();
		// Set whether or not a summary was produced.
		app.accountLoadAllowed = true;

		if (result != null && result.length() > 0) {
			// Shows the summary as a long toast repeatCount times.
			RepeatingToast exToastMessage = new RepeatingToast(this, context,
					result.toString(), repeatCount);
			exToastMessage.start();

			Activity activity = ActivityStack.getInstance().top();

			if (activity != null) {
				try {
					AccountDao accountDao = new AccountDao(
							app.getDatabase());
					// The welcome dialog needs both a top activity and a default account; the
					// account title fills the welcome format string.
					ContactBase selected = accountDao.getDefaultAccount();
					if (selected != null) {
						String title = selected.getTitle() + " 先生/女士";

						new AlertDialog.Builder(activity)
								.setTitle(context.getString(R.string.dialog_welcome))
								.setMessage(
										String.format(
												context.getString(R.string.init_success_alert_welcome),
												title))
								.setNegativeButton(
										R.string.dialog_ok,
										new CancelClickListener(this))
								.setOnCancelListener(
										new DismissCancelListener(this)).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// Calls the base method directly, because showResult is itself reached from the
		// onPostExecute override.
		super.onPostExecute(result);
	}

	/**
	 * Decodes progress codes: [n, 0] shows the n/total toast, [n, 1] returns to the exchange
	 * screen, [-1] shows the call-log toast and [-2] opens the dial screen.
	 */
	protected void handleProgress(Integer... progress) {
		boolean showToast = false;
		if (progress.length == 2 && progress[0] > 0) {
			switch (progress[1]) {
			case 0:
				showToast = true;
				break;
			case 1:
				openExchangeList();
				break;
			default:
				showToast = true;
				break;
			}
		}

		if (progress[0] == -1) {
			Toast.makeText(context, "正在关联通话记录中的总机联系人...", Toast.LENGTH_SHORT)
					.show();
		}

		if (progress[0] == -2) {
			// 跳转到拨号界面
			openDialer();
		}

		if (showToast) {
			Toast.makeText(
					context,
					"正在为您下载总机通讯录（" + progress[0] + "/" + totalCount + "）...",
					Toast.LENGTH_SHORT).show();
		}
		super.onProgressUpdate(progress);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return syncInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast holds because syncInBackground returns a StringBuilder.
		showResult((StringBuilder) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		// The cast holds because every publishProgress call passes an Integer array.
		handleProgress((Integer[]) progress);
	}

}
