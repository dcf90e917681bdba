/*
 * Defines fixed tables that map integer contact-data type codes to vCard-style label strings for
 * phone numbers, addresses and emails, and a helper that inverts such a table into label-to-code
 * form. The static block fills the tables once, and every caller shares them.
 */
package com.welnelio.pim.search;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays") public class ContactLabels {
	/**
	 * Keys are Integer codes and values are label strings; compound labels such as WORK;FAX join
	 * two type parameters with a semicolon.
	 */
	public static final Map TYPE_PHONE_LABELS = new HashMap();
	public static final Map TYPE_ADDRESS_LABELS = new HashMap();
	public static final Map TYPE_EMAIL_LABELS = new HashMap();

	static {
		TYPE_PHONE_LABELS.put(Integer.valueOf(19), "X-ASSISTANT");
		TYPE_PHONE_LABELS.put(Integer.valueOf(8), "X-CALLBACK");
		TYPE_PHONE_LABELS.put(Integer.valueOf(9), "CAR");
		TYPE_PHONE_LABELS.put(Integer.valueOf(10), "X-COMPANY-MAIN");
		TYPE_PHONE_LABELS.put(Integer.valueOf(5), "HOME;FAX");
		TYPE_PHONE_LABELS.put(Integer.valueOf(4), "WORK;FAX");
		TYPE_PHONE_LABELS.put(Integer.valueOf(1), "HOME");
		TYPE_PHONE_LABELS.put(Integer.valueOf(11), "ISDN ");
		TYPE_PHONE_LABELS.put(Integer.valueOf(12), "X-MAIN");
		TYPE_PHONE_LABELS.put(Integer.valueOf(20), "X-MMS");
		TYPE_PHONE_LABELS.put(Integer.valueOf(2), "CELL");
		TYPE_PHONE_LABELS.put(Integer.valueOf(7), "X-OTHER");
		TYPE_PHONE_LABELS.put(Integer.valueOf(13), "X-OTHER;FAX");
		TYPE_PHONE_LABELS.put(Integer.valueOf(6), "PAGER");
		TYPE_PHONE_LABELS.put(Integer.valueOf(14), "X-RADIO");
		TYPE_PHONE_LABELS.put(Integer.valueOf(15), "X-TELEX");
		TYPE_PHONE_LABELS.put(Integer.valueOf(16), "X-TTY-TDD");
		TYPE_PHONE_LABELS.put(Integer.valueOf(3), "WORK");
		TYPE_PHONE_LABELS.put(Integer.valueOf(17), "WORK;CELL");
		TYPE_PHONE_LABELS.put(Integer.valueOf(18), "WORK;PAGER");
		TYPE_PHONE_LABELS.put(Integer.valueOf(0), "VOICE");

		TYPE_ADDRESS_LABELS.put(Integer.valueOf(1), "HOME");
		// Codes 3 and 0 both map to POSTAL, so this label has two codes when the table is
		// inverted.
		TYPE_ADDRESS_LABELS.put(Integer.valueOf(3), "POSTAL");
		TYPE_ADDRESS_LABELS.put(Integer.valueOf(2), "WORK");
		TYPE_ADDRESS_LABELS.put(Integer.valueOf(0), "POSTAL");

		TYPE_EMAIL_LABELS.put(Integer.valueOf(1), "HOME");
		TYPE_EMAIL_LABELS.put(Integer.valueOf(4), "CELL");
		// Codes 3 and 0 both give INTERNET, the same two-code case as POSTAL above.
		TYPE_EMAIL_LABELS.put(Integer.valueOf(3), "INTERNET");
		TYPE_EMAIL_LABELS.put(Integer.valueOf(2), "WORK");
		TYPE_EMAIL_LABELS.put(Integer.valueOf(0), "INTERNET");
	}

	/**
	 * 号码标签
	 * 
	 * @param labels
	 *            待转换的标签
	 * @return Map 转换后的标签
	 */
	public static Map invertLabels(Map labels) {
		Map newMap = new HashMap();
		Set set = labels.keySet();
		Iterator iterator = set.iterator();

		while (iterator.hasNext()) {
			Integer key = (Integer) iterator.next();
			// When several codes share a label, a later put overwrites an earlier one, so the code
			// that survives depends on HashMap iteration order; e.g. inverting the address table
			// maps POSTAL to either 0 or 3. A key that is not an Integer throws
			// ClassCastException.
			newMap.put((String) labels.get(key), key);
		}

		return newMap;
	}
}
