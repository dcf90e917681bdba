/*
 * Static helpers for the chat screens. They launch activities (the chat screen, the contact
 * editor, a mail chooser and a viewer), build the delete-confirmation dialog, test digit strings
 * and parse server timestamps. addContact, parseDate, sendEmail and openUrl catch and log their
 * exceptions; openChat and confirmDelete do not.
 */
package com.welnelio.exchange2.im.cache;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatUtils {

	public static void openChat(Context context, String rowId, String jabberId,
			String message) {
		Intent intent = new Intent(context, ChatAndSmsActivity.class);
		// The row id goes in a chat: data URI, and the jabber id and text go in extras. setFlags
		// replaces any other flags with FLAG_ACTIVITY_CLEAR_TOP.
		intent.setData(Uri.parse("chat:" + rowId));
		intent.putExtra("Extra_Key_JabberID", jabberId);
		intent.putExtra("Extra_Key_ChatAndSms_Content", message);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * OK hands these arguments to ConfirmDeleteListener, which passes them to
	 * ChatAndSmsCache.deleteMessage; Cancel only dismisses.
	 */
	public static void confirmDelete(final Context context,
			final boolean isSms, final long smsId, final long primaryKey) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.bulksms_btn_del);
		builder.setMessage(R.string.bulksms_tips_delete_sms);
		builder.setPositiveButton(R.string.dialog_ok,
				new ConfirmDeleteListener(context, isSms, smsId, primaryKey));
		builder.setNegativeButton(R.string.dialog_cancel,
				new DismissListener());
		builder.show();
	}

	/**
	 * @param strPhone 手机号
	 * @param context Activity的引用
	 */
	public static void addContact(String strPhone, Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			// The item contact type with ACTION_INSERT_OR_EDIT opens a contact picker or editor,
			// and the number is passed as the phone extra.
			intent.setType("vnd.android.cursor.item/contact");
			intent.putExtra("phone", strPhone);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requires at least one ASCII digit and nothing else: "123" matches, while "" and "12a" do
	 * not. The pattern is compiled on every call.
	 */
	public static boolean isDigits(String str)  
    {  
        Pattern pattern = Pattern.compile("^[0-9]+$");  
        Matcher matcher = pattern.matcher(str);  
        return matcher.matches();  
    }  

	
	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the device's default time zone into epoch milliseconds. Any
	 * failure, including null or text in another format, is logged and yields 0, which
	 * ReceiveChatTask treats as a parse failure.
	 */
	public static long parseDate(String str) {
		long date = 0;
		try {
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat dateFormat =  new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date parsedDate = dateFormat.parse(str);
			date = parsedDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	public static void sendEmail(String uri, Context context) {
		try {
			Uri myUri = Uri.parse(uri);
			Intent mailIntent =
					new Intent(android.content.Intent.ACTION_SENDTO, myUri);
			// The chooser lets the user pick a mail app; if starting it throws, a toast says no
			// mail app was found.
			context.startActivity(Intent.createChooser(mailIntent, "请选择邮件类应用"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "对不起，没有找到发送电子邮件的应用程序。", 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void openUrl(String uri, Context context) {
		try {
			Uri myUri = Uri.parse(uri);
			Intent urlIntent =
					new Intent(android.content.Intent.ACTION_VIEW, myUri);
			context.startActivity(urlIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
