/*
 * Sorts ContactItem objects by the uppercased first letter of their pinyin, and compares sort keys
 * when those letters are equal.
 */
package com.welnelio.pim.search;

import com.welnelio.pim.model.ContactItem;

import java.util.Comparator;

/**
 * 联系人名比较辅助类
 * 
 */
public class ContactNameComparator implements Comparator {
	/**
	 * 根据拼音比较联系人名称
	 * 
	 * @param a
	 *            联系人类对象1
	 * @param b
	 *            联系人类对象2
	 * @return 拼音大者返回正整数，拼音相等返回0，拼音小者返回负整数
	 */
	public int compareByPinyin(ContactItem a, ContactItem b) {
		String pinyinA = a.getPinyin();
		String pinyinB = b.getPinyin();
		
		// Empty pinyin counts as char 0 and so sorts before any letter; e.g. li vs Wang gives -1
		// because L < W.
		char aFirst = !pinyinA.equals("") ? pinyinA.charAt(0) : 0;
		char bFirst = !pinyinB.equals("") ? pinyinB.charAt(0) : 0;
		return (Character.toUpperCase(aFirst) > Character.toUpperCase(bFirst)) ? 1
				: ((Character.toUpperCase(aFirst) == Character.toUpperCase(bFirst)) ? a
						.getSortKey().compareTo(b.getSortKey())
						: -1);
	}
	
	@Override
	public int compare(Object a, Object b) {
		return compareByPinyin((ContactItem) a, (ContactItem) b);
	}
	
}
