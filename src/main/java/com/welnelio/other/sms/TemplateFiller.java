/*
 * Fills contact placeholders in an SMS template for one recipient, looking up the recipient's
 * phone in the contact database through a ContactDao. Each placeholder has two variants: one wraps
 * the inserted value in a red font HTML tag for display, and the Plain one inserts bare text. Each
 * replace method first checks that the placeholder is present. It then looks up the contact when
 * the phone is non-empty, otherwise falls back to the passed name, and replaces every occurrence.
 * Exceptions are only logged, and the text is returned as it was, placeholder included.
 */
package com.welnelio.other.sms;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ContactDao;

public class TemplateFiller {
	/**
	 * The only field; every lookup below goes through it, keyed by the recipient's phone.
	 */
	private ContactDao replacer = null;

	public TemplateFiller(DatabaseManager db) {
		replacer = new ContactDao(db);
	}

	/**
	 * 提取“官衔”字符串。
	 * 
	 * 例如字符串中含有“总经理”，提取结果为“总”。
	 * 
	 * @param str
	 *            姓名和官衔字符串
	 * @return 提取的官衔字符串
	 */
	public String extractTitle(String str) {
		String title = "";
		try {
			// Checks run in a fixed order and the first hit wins, so "副局长兼书记" yields 局长, not 书记;
			// only 总经理 is shortened, to 总. No match gives "", and a null str is caught and also
			// gives "".
			title = str.indexOf("总经理") != -1 ? "总" : str.indexOf("主席") != -1 ? "主席"
					: str.indexOf("局长") != -1 ? "局长" : str.indexOf("处长") != -1 ? "处长"
							: str.indexOf("书记") != -1 ? "书记"
									: str.indexOf("主任") != -1 ? "主任" : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * 要发送消息中的占位符“[%职务%]”替换成具体的值。<BR/>
	 * 占位符“[%职务%]”替换为带高亮显示的提取出的“官衔”；未匹配出职务时替换为空。
	 * 
	 * @param text
	 *            要发送的消息
	 * @return 替换之后的消息
	 */
	public String replaceDuty(String phone, String text) {
		try {
			// The indexOf check comes first, so a template without the placeholder makes no
			// database query.
			if (text.indexOf("[%职务%]") != -1) {
				if (!phone.equals("")) {
					// An empty position from the database removes the placeholder; a non-empty
					// position with no known title leaves an empty red font element.
					String position = replacer.getContactPosition(phone);
					if (!position.equals("")) {
						text = text.replace(
								"[%职务%]",
								"<font color=\"#ff0000\">"
										+ extractTitle(position) + "</font>");
					} else {
						text = text.replace("[%职务%]", "");
					}
				} else {
					// With no phone there is no lookup, and the duty placeholder is simply
					// removed.
					text = text.replace("[%职务%]", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 要发送消息中的占位符“[%姓氏%]”替换成具体的值。<BR/>
	 * 如果为人员通讯录匹配出姓氏，则使用带高亮显示的姓氏替换占位符。<BR/>
	 * 如果未匹配出姓氏，则使用带高亮显示的姓名首字替换占位符；姓名为空时替换为空。
	 * 
	 * @param text
	 *            要发送的消息
	 * @return 替换之后的消息
	 */
	public String replaceName(String phone, String nameStr, String text) {
		try {
			if (text.indexOf("[%姓氏%]") != -1) {
				if (!phone.equals("")) {
					// getContactInitial supplies the surname; when it is empty, the first
					// character of nameStr is used instead, so 张三 gives 张.
					String initialName = replacer.getContactInitial(phone);
					if (!initialName.equals("")) {
						text = text.replace("[%姓氏%]",
								"<font color=\"#ff0000\">" + initialName
										+ "</font>");
					} else {
						// An empty nameStr replaces the placeholder with nothing.
						text = text.replace("[%姓氏%]", nameStr.equals("") ? ""
								: "<font color=\"#ff0000\">"
										+ nameStr.substring(0, 1) + "</font>");
					}
				} else {
					if (!nameStr.equals("")) {
						text = text.replace("[%姓氏%]",
								"<font color=\"#ff0000\">"
										+ nameStr.substring(0, 1) + "</font>");
					} else {
						text = text.replace("[%姓氏%]", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 要短信中占位符“[%职务%]”替换为具体的值。<BR/>
	 * 如果为人员通讯录匹配出职务，则使用提取出的官衔替换占位符。<BR/>
	 * 如果为人员通讯录未匹配出职务，则不使用任何字符替换占位符。
	 * 
	 * @param text
	 *            要发送的消息
	 * @return 替换之后的消息
	 */
	public String replaceDutyPlain(String phone, String text) {
		try {
			if (text.indexOf("[%职务%]") != -1) {
				if (!phone.equals("")) {
					String position = replacer.getContactPosition(phone);
					if (!position.equals("")) {
						// Unlike replaceDuty, an unrecognised position just removes the
						// placeholder, because extractTitle then returns "".
						text = text.replace("[%职务%]", extractTitle(position));
					} else {
						text = text.replace("[%职务%]", "");
					}
				} else {
					text = text.replace("[%职务%]", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 要发送短信中的占位符“[%姓氏%]”替换为具体的值。<BR/>
	 * 如果为人员通讯录匹配出姓氏，则替换为姓氏；如果未匹配出姓氏，则替换为姓名的第一个字；如果姓名为空，则替换为空。
	 * 
	 * @param text
	 *            要发送的消息
	 * @return 替换之后的消息
	 */
	public String replaceNamePlain(String phone, String nameStr, String text) {
		try {
			if (text.indexOf("[%姓氏%]") != -1) {
				if (!phone.equals("")) {
					String initialName = replacer.getContactInitial(phone);
					if (!initialName.equals("")) {
						text = text.replace("[%姓氏%]", initialName);
					} else {
						// Same rule as the highlighted version: an empty nameStr replaces the
						// placeholder with nothing.
						text = text.replace("[%姓氏%]",
								nameStr.equals("") ? "" : nameStr.substring(0, 1));
					}
				} else {
					if (!nameStr.equals("")) {
						text = text.replace("[%姓氏%]",
								nameStr.substring(0, 1));
					} else {
						text = text.replace("[%姓氏%]", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 要发送短信中的占位符“[%姓名%]”替换为具体的值。<BR/>
	 * 如果为人员通讯录匹配出姓名，则替换为该姓名；如果未匹配出姓名，则替换为传入的姓名；如果传入的姓名也为空，则替换为空。
	 * 
	 * @param text
	 *            要发送的消息
	 * @return 替换之后的消息
	 */
	public String replaceFullNamePlain(String phone, String nameStr, String text) {
		try {
			if (text.indexOf("[%姓名%]") != -1) {
				if (!phone.equals("")) {
					String contactName = replacer.getContactName(phone);
					// A phone whose contact has no stored name falls back to nameStr, which may
					// itself be empty.
					if (!contactName.equals("")) {
						text = text.replace("[%姓名%]", contactName);
					} else {
						text = text.replace("[%姓名%]", nameStr);
					}
				} else {
					if (!nameStr.equals("")) {
						text = text.replace("[%姓名%]", nameStr);
					} else {
						text = text.replace("[%姓名%]", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 要短信中的占位符“[%姓名%]”替换为具体的值。<BR/>
	 * 如果为人员通讯录匹配出姓名，则使用带高亮显示的姓名替换占位符。<BR/>
	 * 如果为人员通讯录未匹配出姓名，则使用带高亮显示的传入姓名替换占位符；如果传入的姓名也为空，则不使用任何字符替换占位符。
	 * 
	 * @param text
	 *            要发送的消息
	 * @return 替换之后的消息
	 */
	public String replaceFullName(String phone, String nameStr, String text) {
		try {
			if (text.indexOf("[%姓名%]") != -1) {
				if (!phone.equals("")) {
					// With a phone but no stored name, nameStr is wrapped even when it is empty,
					// giving an empty red font element; only the no-phone branch removes the
					// placeholder for an empty name.
					String contactName = replacer.getContactName(phone);
					if (!contactName.equals("")) {
						text = text.replace(
								"[%姓名%]",
								"<font color=\"#ff0000\">" + contactName
										+ "</font>");
					} else {
						text = text.replace(
								"[%姓名%]",
								"<font color=\"#ff0000\">" + nameStr
										+ "</font>");
					}
				} else {
					if (!nameStr.equals("")) {
						text = text.replace(
								"[%姓名%]",
								"<font color=\"#ff0000\">" + nameStr
										+ "</font>");
					} else {
						text = text.replace("[%姓名%]", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 要短信中的占位符“[%尊称%]”替换为具体的值。<BR/>
	 * 如果为人员通讯录匹配出职务且能提取出官衔，则使用带高亮显示的姓氏加官衔替换占位符。<BR/>
	 * 否则使用带高亮显示的通讯录中的姓名替换占位符；未指定号码时使用带高亮显示的传入姓名。<BR/>
	 * 如果传入的姓名也为空，则不使用任何字符替换占位符。
	 * 
	 * @param text
	 *            要发送的消息
	 * @return 替换之后的消息
	 */
	public String replaceHonorific(String phone, String nameStr, String text) {
		try {
			if (text.indexOf("[%尊称%]") != -1) {
				if (!phone.equals("")) {
					// Both lookups run up front; nameStr is not used at all once a phone is given.
					String position = replacer.getContactPosition(phone);
					String contactName = replacer.getContactName(phone);
					if (!position.equals("")) {
						String extractTitle = extractTitle(position);
						if (!extractTitle.equals("")) {
							String initialName = replacer
									.getContactInitial(phone);
							// Surname plus title, so initial 王 with position 总经理 gives 王总.
							text = text.replace(
									"[%尊称%]",
									"<font color=\"#ff0000\">" + initialName
											+ extractTitle + "</font>");
						} else {
							// A stored name that is empty still produces the font element, with
							// nothing inside.
							text = text.replace("[%尊称%]", "<font color=\"#ff0000\">"
									+ contactName + "</font>");
						}
					} else {
						text = text.replace("[%尊称%]", "<font color=\"#ff0000\">"
								+ contactName + "</font>");
					}
				} else {
					// Without a phone, nameStr stands in for the honorific, and an empty nameStr
					// removes the placeholder.
					if (!nameStr.equals("")) {
						text = text.replace("[%尊称%]", "<font color=\"#ff0000\">"
								+ nameStr + "</font>");
					} else {
						text = text.replace("[%尊称%]", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 要发送短信中的占位符“[%尊称%]”替换为具体的值。<BR/>
	 * 如果为人员通讯录匹配出职务且能提取出官衔，则替换为姓氏加官衔；否则替换为通讯录中的姓名；未指定号码时替换为传入的姓名，传入的姓名为空则替换为空。
	 * 
	 * @param text
	 *            要发送的消息
	 * @return 替换之后的消息
	 */
	public String replaceHonorificPlain(String phone, String nameStr, String text) {
		try {
			if (text.indexOf("[%尊称%]") != -1) {
				if (!phone.equals("")) {
					String position = replacer.getContactPosition(phone);
					String contactName = replacer.getContactName(phone);
					if (!position.equals("")) {
						String extractTitle = extractTitle(position);
						if (!extractTitle.equals("")) {
							String initialName = replacer
									.getContactInitial(phone);
							// Same choice as replaceHonorific without markup: 王 and 主任 give 王主任;
							// otherwise the stored name is used, even if empty.
							text = text.replace("[%尊称%]", initialName
									+ extractTitle);
						} else {
							text = text.replace("[%尊称%]", contactName);
						}
					} else {
						text = text.replace("[%尊称%]", contactName);
					}
				} else {
					if (!nameStr.equals("")) {
						text = text.replace("[%尊称%]", nameStr);
					} else {
						text = text.replace("[%尊称%]", "");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 解析出人员姓名。<BR/>
	 * 如果指定了号码，则使用通讯录中该号码对应的姓名；否则使用传入的姓名；如果传入的姓名为空，则使用textHead。
	 * 
	 * @param textHead
	 *            姓名为空时使用的备选值
	 * @return 解析出的姓名
	 */
	public String resolveName(String phone, String nameStr, String textHead) {
		try {
			// With a phone, the stored contact name is returned even if it is empty, and nameStr
			// and textHead are ignored.
			if (!phone.equals("")) {
				nameStr = replacer.getContactName(phone);
			} else {
				// textHead is used only when both phone and nameStr are empty.
				if (nameStr.equals("")) {
					nameStr = textHead;
				}
			}
		} catch (Exception e) {
			// A null phone, or a null nameStr when no phone is given, ends up here, and nameStr is
			// returned as passed.
			e.printStackTrace();
		}
		return nameStr;
	}

}
