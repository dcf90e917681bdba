/*
 * Helpers for contact screens: they broadcast client operation requests, turn a contact into share
 * text for BulkSmsActivity, and start calls and mail. They also convert phone type codes and
 * labels, rate how old a call is, and filter and color search matches. filterAndHighlight stores
 * each match under highLightSign as index:field|length, and highlightFromSign parses that text to
 * color the match, so the two must agree on the format.
 */
package com.welnelio.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.other.BulkSmsActivity;
import com.welnelio.pim.model.ContactItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactUtils {

	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * The three broadcast methods send the same action and differ only in the
	 * ExtraClientOperateParam value that a receiver uses to tell them apart.
	 */
	public static void broadcastOpenClient(Context context) {
		Intent intent = new Intent(
				"com.welnelio.broadcast.ACTION_CLIENT_OPERATE");
		intent.putExtra("ExtraClientOperateParam", "openclient");
		context.sendBroadcast(intent);
	}

	public static void broadcastTelMeeting(Context context) {
		Intent intent = new Intent(
				"com.welnelio.broadcast.ACTION_CLIENT_OPERATE");
		intent.putExtra("ExtraClientOperateParam", "telmeeting");
		context.sendBroadcast(intent);
	}

	public static void broadcastSendSms(Context context) {
		Intent intent = new Intent(
				"com.welnelio.broadcast.ACTION_CLIENT_OPERATE");
		intent.putExtra("ExtraClientOperateParam", "sendsms");
		context.sendBroadcast(intent);
	}

	// 分享联系人
	public static void shareContact(Context context, ContactItem contactItem) {
		// A null contact does nothing. Otherwise the text is the app name with the share label,
		// then the sort key, then one label:number; pair per title entry.
		if (contactItem != null) {
			StringBuilder smsContent = new StringBuilder();
			String appKey = context.getString(R.string.app_name);
			String smsKey = context.getString(R.string.contacts_context_menu_share);
			smsContent.append(appKey + smsKey);
			smsContent.append("\n");
			smsContent.append(contactItem.getSortKey());
			smsContent.append("\n");
			String string = contactItem.getTitle();
			if (!TextUtils.isEmpty(string)) {
				// The title holds comma-separated type:number entries. Example: 2:123,1:456
				// appends the type 2 label with :123; and then the type 1 label with :456;. An
				// entry without exactly two parts, such as 2:, is skipped.
				String[] splits = string.split(",");
				if (splits != null) {
					for (int i = 0; i < splits.length; i++) {
						String temp = splits[i];
						if (!TextUtils.isEmpty(temp)) {
							String[] phones = temp.split(":");
							if (phones != null && phones.length == 2) {
								String phoneType = phones[0];
								String phoneNumber = phones[1];
								try {
									// parseInt runs before anything is appended, so a non-numeric
									// type skips its entry without leaving partial text.
									smsContent.append(getPhoneTypeLabel(Integer
											.parseInt(phoneType)));
									smsContent.append(":");
									smsContent.append(phoneNumber);
									smsContent.append(";");
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			}
			Intent intent = new Intent(context,BulkSmsActivity.class);
			intent.putExtra("smsContent", smsContent.toString());
			context.startActivity(intent);
		}
	}

	public static void shareSmsDetail(Context context, ArrayList bulkSmss) {
		// An empty list sends nothing, and the list must not be null.
		if (bulkSmss.size() > 0) {
			Intent intent = new Intent(
					"com.welnelio.broadcast.ACTION_CLIENT_OPERATE_SHARE");
			intent.putExtra("ExtraClientOperateParam",
					"sharesmsdetail");
			intent.putStringArrayListExtra("bulkSmss", bulkSmss);
			context.sendBroadcast(intent);
		}

	}

	// 拨打电话
	public static void dialNumber(Context context, String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			Uri uri = Uri.fromParts("tel", phoneNumber, null);
			// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent callNumber = new Intent(Intent.ACTION_CALL, uri);
			context.startActivity(callNumber);
		}
	}

	public static void sendEmail(Context context, String address) {
		try {
			Uri uri = Uri.parse("mailto:" + address);
			// The send intent is wrapped in a chooser; if starting it throws, a short toast is
			// shown instead.
			context.startActivity(Intent.createChooser(new Intent(
					Intent.ACTION_SENDTO, uri),
					"\u8bf7\u9009\u62e9\u90ae\u4ef6\u7c7b\u5e94\u7528"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					context,
					"\u5bf9\u4e0d\u8d77\uff0c\u6ca1\u6709\u627e\u5230\u53d1\u9001\u7535\u5b50\u90ae\u4ef6\u7684\u5e94\u7528\u7a0b\u5e8f\u3002",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 1 住宅电话, 2 手机, 3 单位电话, 7 其他
	public static int getPhoneType(String phoneType) {
		// The default is 7, so null, empty and any unrecognized label map to 7; labels are
		// compared after trimming.
		int type = 7;
		if (!TextUtils.isEmpty(phoneType)) {
			phoneType = phoneType.trim();
			if (phoneType.equals("手机")) {
				type = 2;
			} else if (phoneType.equals("住宅电话")) {
				type = 1;
			} else if (phoneType.equals("单位电话")) {
				type = 3;
			}
		}
		return type;
	}

	public static String getPhoneTypeLabel(int phoneType) {
		String type = "未知";
		// Codes 1, 2 and 3 round-trip through getPhoneType, and unlisted codes keep the default
		// label.
		switch (phoneType) {
		case 2:
			type = "手机";
			break;
		case 1:
			type = "住宅电话";
			break;
		case 3:
			type = "单位电话";
			break;
		case 7:
			type = "其他电话";
			break;
		}
		return type;
	}

	public static String getEmailLabel(int emailType) {
		// The type argument is ignored.
		return "电子邮件";
	}

	// 超过15天返回1，超过7天返回2，其余返回3；无法解析或未来时间返回0
	public static int getRecencyLevel(String clDateString) {
		int level = 0;
		if (!TextUtils.isEmpty(clDateString)) {
			try {
				long clTime = dateTimeFormat.parse(clDateString).getTime();
				long dayTime = 1000 * 60 * 60 * 24L;
				long nowTime = System.currentTimeMillis();

				long oldDay = 15L;
				long recentDay = 7L;

				// Whole days elapsed, truncated toward zero. Example: 16 days ago gives level 1,
				// exactly 15 days gives 2 and 5 days gives 3. Less than a day in the future gives
				// day 0 and level 3, and more than a day ahead gives a negative day and level 0.
				long day = (nowTime - clTime) / dayTime;
				if (day > oldDay) {
					level = 1;
				} else if (day > recentDay) {
					level = 2;
				} else if (day >= 0) {
					level = 3;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return level;
	}

	/**
	 * Returns the items whose fields contain key, ignoring case, and tags every item in place,
	 * dropped ones included; key and fields must be non-null.
	 */
	public static List filterAndHighlight(List data, String key,
			String[] fields) {
		List filtered = new ArrayList();
		Iterator iterator = data.iterator();
		while (iterator.hasNext()) {
			Map contact = (Map) iterator.next();
			// Resetting first stops an item from keeping a stale position from an earlier search.
			contact.put("highLightSign", "-1");
			if (!key.equals("") && fields.length > 0) {
				// Fields are tried in order and the first match wins, so each item is added once.
				// Example: key li against field name holding Wang Li gives 5:name|2.
				for (String fieldName : fields) {
					try {
						Object field = contact.get(fieldName);
						if (field != null) {
							int index = field.toString()
									.toLowerCase(Locale.getDefault())
									.indexOf(key.toLowerCase(Locale.getDefault()));
							if (index > -1) {
								contact.put("highLightSign", index + ":"
										+ fieldName + "|" + key.length());
								filtered.add(contact);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// With an empty key or no fields, every item passes with sign -1.
				filtered.add(contact);
			}
		}
		return filtered;
	}

	public static SpannableStringBuilder highlightRange(String string,
			int start, int end) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				string);
		// A start of -1 marks no match, and end is exclusive.
		if (!string.equals("") && start != -1) {
			spannableStringBuilder.setSpan(
					new ForegroundColorSpan(Color.RED), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableStringBuilder;
	}

	// 将字符串中的key字符红色高亮显示
	public static SpannableStringBuilder highlightKeyword(String string,
			String key) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				string);
		if (!string.equals("") && !key.equals("")) {
			// The match is case-sensitive and only its first occurrence is colored, unlike the
			// case-insensitive search in filterAndHighlight.
			int index = string.indexOf(key);
			if (index >= 0) {
				int start = index;
				int end = index + key.length();
				spannableStringBuilder.setSpan(new ForegroundColorSpan(
						Color.RED), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableStringBuilder;
	}

	// 将字符串中的key字符绿色高亮显示
	public static SpannableStringBuilder highlightKeywordGreen(String string,
			String key) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				string);
		if (!string.equals("") && !key.equals("")) {
			int index = string.indexOf(key);
			if (index >= 0) {
				int start = index;
				int end = index + key.length();
				spannableStringBuilder.setSpan(new ForegroundColorSpan(Color
						.parseColor("#FF00CC00")), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableStringBuilder;
	}

	public static SpannableStringBuilder highlightFromSign(String string,
			Object position, String highLightFields) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				string);

		if (!string.equals("") && position != null) {
			try {
				// Example: 5:name|2 colors characters 5 and 6 red when highLightFields contains
				// name; the sign -1 has one part, so nothing is colored.
				String[] keyMap = position.toString().split(":");
				int clIndex = Integer.parseInt(keyMap[0]);
				if (clIndex > -1) {
					String[] fieldKey = keyMap[1].split("\\|");
					// This is a substring test, not an exact comparison.
					boolean equal = highLightFields.contains(fieldKey[0]);
					if (equal) {
						int clLen = Integer.parseInt(fieldKey[1]);
						spannableStringBuilder.setSpan(new ForegroundColorSpan(
								Color.RED), clIndex, clLen + clIndex,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} catch (Exception e) {
				// A malformed sign or a span past the string's end lands here, and the text is
				// returned uncolored.
				e.printStackTrace();
			}
		}

		return spannableStringBuilder;
	}

	/**
	 * Changes every map in place and returns the same list.
	 */
	public static List putFlagForAll(List data, String key, boolean value) {
		Iterator iterator = data.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			map.put(key, value);
		}
		return data;
	}

	// 处理查询串
	public static String formatSearchKey(String key) {
		String formatKey;
		// A null or empty key is returned unchanged.
		if (key == null || key.equals("")) {
			formatKey = key;
		} else {
			int len = key.length();
			// One character gets four semicolons, four characters split after the second, and any
			// other length splits after the first: a gives a;;;;, abcd gives ab;cd;;; and abc
			// gives a;bc;;;.
			switch (len) {
			case 1:
				formatKey = key + ";;;;";
				break;
			case 4:
				formatKey = key.substring(0, 2) + ";" + key.substring(2, len)
						+ ";;;";
				break;
			default:
				formatKey = key.substring(0, 1) + ";" + key.substring(1, len)
						+ ";;;";
				break;
			}
		}
		return formatKey;
	}
}
