/*
 * Message handler for the bulk SMS screen. Listeners and background work post numbered messages,
 * and each case updates the shared activity state, dialogs or lifecycle. Messages 2001, 2002 and
 * 2003 rebuild the visible recipient list from recipientSet, and 2004 only redraws it. 2005
 * reports send progress, while 2006, 2007 and 2000 end a send. 2009 and 2010 end the import step.
 * Every case catches and prints its own exceptions, so one failing message does not stop later
 * ones.
 */
package com.welnelio.other;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.ContactKey;

import java.util.Collections;

class BulkSmsHandler extends Handler {
	final BulkSmsActivity activity;

	BulkSmsHandler(BulkSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after finish() has begun are dropped, so no dialog or toast is
		// touched on a closing activity.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 2001:
			try {
				// Copies recipientSet into the ordered list and sorts it with deptComparator. The
				// counter shows the new size against 200; for example, 3 recipients give
				// 已添加(3/200).
				activity.selectedRecipients.clear();
				activity.selectedRecipients.addAll(activity.recipientSet);
				Collections.sort(activity.selectedRecipients,
						activity.deptComparator);
				activity.adapter.notifyDataSetChanged();
				activity.addedCounter.setText("已添加("
						+ activity.selectedRecipients.size() + "/200)");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2004:
			try {
				// Only redraws. The sender has already changed the lists itself, as the clear
				// dialog does before posting 2004, so the counter then reads 已添加(0/200).
				activity.adapter.notifyDataSetChanged();
				activity.addedCounter.setText("已添加("
						+ activity.selectedRecipients.size() + "/200)");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2006:
			try {
				if (activity.sendingDialog != null
						&& activity.sendingDialog.isShowing()) {
					activity.sendingDialog.dismiss();
				}
				Toast.makeText(activity,
						activity.getString(R.string.bulksms_tips_sms_success),
						Toast.LENGTH_LONG).show();
	            // RESULT_OK is set before finish() so the calling screen sees the send completed.
	            activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2007:
			try {
				if (activity.sendingDialog != null
						&& activity.sendingDialog.isShowing()) {
					activity.sendingDialog.dismiss();
				}
				// Cancel keeps the activity open, so the text and recipients remain for another
				// try.
				Toast.makeText(activity,
						activity.getString(R.string.bulksms_tips_sms_cancel),
						Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2000:
			try {
				if (activity.importDialog != null
						&& activity.importDialog.isShowing()) {
					activity.importDialog.dismiss();
				}
				if (activity.sendingDialog != null
						&& activity.sendingDialog.isShowing()) {
					activity.sendingDialog.dismiss();
				}
				Toast.makeText(activity,
						activity.getString(R.string.bulksms_tips_sms_failure),
						Toast.LENGTH_LONG).show();
				// Failure closes both dialogs, then finishes without setting a result.
				activity.finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2005:
			try {
				// Progress runs from sentCount up to totalCount. sentCount must be at least 1,
				// since sentCount - 1 indexes the recipient just sent; that recipient's name is
				// shown, or its phone when the name is empty.
				activity.sendingDialog.setMax(activity.totalCount);
				activity.sendingDialog.setProgress(activity.sentCount);
				String name = ((ContactKey) activity.selectedRecipients.get(activity.sentCount - 1))
						.getName();
				activity.sendingDialog
						.setMessage("正在发送..."
								+ (name.equals("") ? ((ContactKey) activity.selectedRecipients
										.get(activity.sentCount - 1)).getPhone()
										: name));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2009:
			try {
				if (activity.importDialog != null
						&& activity.importDialog.isShowing()) {
					activity.importDialog.dismiss();
				}
				// With matches the match dialog opens; an empty matchedList gets only the
				// preprocessing failure toast.
				if (activity.matchedList.size() > 0) {
					activity.showMatchDialog();
				} else {
					Toast.makeText(
							activity,
							activity.getString(R.string.bulksms_tips_sms_preproc_failure),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2010:
			try {
				if (activity.importDialog != null
						&& activity.importDialog.isShowing()) {
					activity.importDialog.dismiss();
				}
				Toast.makeText(
						activity,
						activity.getString(R.string.bulksms_tips_sms_preproc_cancel),
						Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2003:
			try {
				activity.selectedRecipients.clear();
				activity.selectedRecipients.addAll(activity.recipientSet);
				Collections.sort(activity.selectedRecipients,
						activity.deptComparator);
				activity.adapter.notifyDataSetChanged();
				activity.addedCounter.setText("已添加("
						+ activity.selectedRecipients.size() + "/200)");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2002:
			try {
				activity.selectedRecipients.clear();
				activity.selectedRecipients.addAll(activity.recipientSet);
				Collections.sort(activity.selectedRecipients,
						activity.deptComparator);
				activity.adapter.notifyDataSetChanged();
				activity.addedCounter.setText("已添加("
						+ activity.selectedRecipients.size() + "/200)");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
