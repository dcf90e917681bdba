/*
 * Sends one message to every selected recipient, as SMS or as chat depending on the mode button's
 * tag, while a progress dialog tracks the count. onPreExecute takes a snapshot of the recipients,
 * sets totalCount and shows the dialog with a Cancel button. The background loop raises sentCount,
 * publishes each address and pauses 100 ms per recipient, stopping once isSending is cleared. The
 * integer result becomes a toast, and a single-recipient success opens that chat. isSending,
 * totalCount and sentCount live on the activity and are shared with SendCancelListener.
 */
package com.welnelio.exchange2.im.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.cache.ChatUtils;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.model.Contacts;

import java.util.List;

/**
 * 任务类，发送聊天和短信
 * 
 */
class SendMessagesTask extends AsyncTask<String, String, Integer> {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * Snapshot of recipients taken in onPreExecute, read by the background loop and again when
	 * opening a single chat.
	 */
	List selectedContacts = null;
	
	/**
	 * 构造
	 */
	SendMessagesTask(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 发送聊天和短信
	 */
	protected Integer sendMessages(String... params) {
		// Result codes: 1 success, 0 failure, -1 cancelled, -2 no network, 2 nothing sent, and -3
		// and -4 mapped from chat send statuses -2 and 1011.
		Integer ret = 1;
		try {
			// The tag is turned into a string and parsed, so 0 picks SMS, 1 picks chat, and any
			// other integer leaves the result at 1. A null or non-numeric tag throws and gives 0.
			switch (Integer.parseInt(String.valueOf(activity.modeButton.getTag()))) {
			// 短信
				case 0:
					for (Object obj : selectedContacts) {
						Contact contact = (Contact)obj;
						// 保存记录
						if (!TextUtils.isEmpty(contact.address)) {
							// SMS mode sends and records each message with no thread id (-1L).
							// Contacts without an address are counted but not sent.
							activity.imSessionHelper.sendMessage(params[0],
									contact.address, -1L);
						}
						
						activity.sentCount++;
						publishProgress(contact.address);
						
						// 休眠
						Thread.sleep(100);
						
						// 点击取消，返回
						if (!activity.isSending) {
							// Cancellation is seen only after the current recipient and its pause,
							// and the break leaves the loop with the result -1.
							ret = -1;
							break;
						}
					}
					break;
				// 聊天
				case 1:
					if (!activity.networkChecker.isNetworkAvailable()) {
						ret = -2;
					} else {
						ret = 1;
						// 第一个非零的发送结果
						int status = 0;
						
						for (Object obj : selectedContacts) {
							Contact contact = (Contact)obj;
							// Only category 1 contacts are sent to and counted; all others are
							// skipped without a pause.
							if (contact.category == 1) {
								// 发送聊天消息
								if (!TextUtils.isEmpty(contact.address)) {
									int sendResult = activity.imManager
											.sendChatSync(activity.account.getPinyin(),
													activity.account.getCompany(),
													contact.address, params[0],
													"",
													0);
									// status keeps the first nonzero send result: results 0, -2,
									// -1 leave status at -2, which maps to -3.
									if (status == 0) {
										status = sendResult;
									}
								}
								
								activity.sentCount++;
								publishProgress(contact.address);
								// 休眠
								Thread.sleep(100);
								// 点击取消，返回
								if (!activity.isSending) {
									// Returning here skips the status mapping, so a cancelled chat
									// send reports -1.
									return -1;
								}
							}
						}
						
						// 未发送任何消息
						if (activity.sentCount <= 0) {
							ret = 2;
						} else {
							switch (status) {
								case -2:
									ret = -3;
									break;
								case -1:
									ret = 0;
									break;
								case 1011:
									ret = -4;
									break;
								default:
									break;
							}
						}
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including an interrupted sleep, turns the result into 0.
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * 消息发送完毕，处理返回结果
	 */
	protected void onSendResult(Integer result) {
		super.onPostExecute(result);
		try {
			if (null != activity.progressDialog
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			// Outcomes 0, 1, -1 and -4 also clear the selection and the typed text, while -2, 2
			// and -3 keep both.
			switch (result) {
				case 0:
					activity.clearSelection();
					activity.contentEdit.setText("");
					Toast.makeText(activity,
							R.string.chat_send_failure_tips,
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					activity.clearSelection();
					activity.contentEdit.setText("");
					Toast.makeText(activity,
							R.string.chat_send_success_tips,
							Toast.LENGTH_SHORT).show();
					// totalCount still holds the value from onPreExecute here, because the finally
					// block resets it only afterwards. With exactly one recipient, the chat is
					// opened and the screen finished.
					if (activity.totalCount == 1) {
						switch (Integer
								.parseInt(String.valueOf(activity.modeButton
										.getTag()))) {
						// 短信
							case 0:
								// In SMS mode, the first snapshot entry's address serves as both
								// the chat address and its name.
								ChatUtils.openChat(activity,
										((Contact)selectedContacts.get(0)).address,
										((Contact)selectedContacts.get(0)).address, "");
								activity.finish();
								break;
							// 聊天
							case 1:
								for (Object obj : selectedContacts) {
									Contact c = (Contact)obj;
									if (c.category == 1) {
										Contacts contacts = activity.contactDao.findContactByPhone(c.address);
										// The name comes from the contact's group name, or from
										// the pager field if that is empty, and the break stops
										// after the first category 1 contact.
										String name = contacts.getGroupName();
										if (TextUtils.isEmpty(name)) {
											name = contacts.getPager();
										}
										ChatUtils.openChat(activity, c.address,
												name, "");
										activity.finish();
										break;
									}
								}
								break;
							default:
								break;
						}
					}
					
					break;
				case -1:
					activity.clearSelection();
					activity.contentEdit.setText("");
					Toast.makeText(activity, R.string.chat_send_cancel_tips,
							Toast.LENGTH_SHORT).show();
					break;
				case -2:
					Toast.makeText(activity, R.string.chat_toast_send_network_failure,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(activity,
							R.string.chat_send_noexchange_tips, Toast.LENGTH_SHORT)
							.show();
					break;
				case -3:
					Toast.makeText(activity,
							R.string.chat_send_network_timeout_tips,
							Toast.LENGTH_SHORT).show();
					break;
				case -4:
					activity.clearSelection();
					activity.contentEdit.setText("");
					Toast.makeText(activity,
							R.string.chat_send_receiver_unregister_tips,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block resets the shared flag and counters whatever the outcome, so the
			// next send starts from zero.
			activity.isSending = false;
			activity.totalCount = 0;
			activity.sentCount = 0;
			activity.progressDialog.setMax(0);
			activity.progressDialog.setProgress(0);
		}
	}
	
	/**
	 * 消息发送中，更新进度
	 */
	protected void onSendProgress(String... progress) {
		super.onProgressUpdate(progress);
		
		try {
			activity.progressDialog.setMax(activity.totalCount);
			activity.progressDialog.setProgress(activity.sentCount);
			// progress[0] is the address just sent, and the name is looked up in the activity's
			// selectedContacts map by that key; a missing entry throws and is caught.
			activity.progressDialog.setMessage("正在发送..."
					+ ((Contact)activity.selectedContacts.get(progress[0])).name);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 后台执行部分
	@Override
	protected Integer doInBackground(String... params) {
		return sendMessages(params);
	}
	
	// 执行结束
	@Override
	protected void onPostExecute(Integer result) {
		onSendResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			selectedContacts = activity.getSelectedContacts();
			if (activity.modeButton.getTag()
					.equals(0)) {
				// SMS mode keeps totalCount, chat mode takes onlineCount; it serves as the progress
				// maximum.
				activity.totalCount = activity.totalCount;
			} else {
				activity.totalCount = activity.onlineCount;
			}
			
			activity.sentCount = 0;
			activity.progressDialog.setMax(activity.totalCount);
			activity.progressDialog.setProgress(activity.sentCount);
			
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			activity.progressDialog.setTitle("发消息");
			activity.progressDialog.setMessage("正在发送...");
			activity.progressDialog.setIndeterminate(false);
			// Not cancelable, so only the Cancel button, through SendCancelListener, can stop the
			// send.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setButton(
					activity.getString(R.string.dialog_cancel),
					new SendCancelListener(this));
			activity.progressDialog.show();
			
			// Set last, on the UI thread, before the background loop starts reading it.
			activity.isSending = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onProgressUpdate(String... progress) {
		onSendProgress(progress);
	}
}
