/*
 * Turns contact names into pinyin with pinyin4j through a lazily created singleton, as full
 * syllables separated by spaces, as one initial per Chinese character, or as the first letter of
 * each space-separated word. Only characters in U+4E00 to U+9FA5 are converted, to lowercase
 * toneless pinyin with ü written as v, using the first listed reading. Other characters pass
 * through unchanged, and the pinyin methods lowercase their whole result.
 */
package com.welnelio.pim.search;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 联系人拼音转换辅助类
 * 
 */
public class PinyinConverter {
	private static PinyinConverter instance = null;

	private PinyinConverter() {
	}

	/**
	 * 获取单例对象
	 * 
	 * @return PinyinConverter对象
	 */
	public static PinyinConverter getInstance() {
		if (instance == null)
			instance = new PinyinConverter();
		return instance;
	}
	
	/** 
     * 汉字转换位汉语拼音首字母，英文字符不变 
     * @param chinese 汉字 
     * @return 拼音 
     */ 
	public String toPinyinInitials(String chinese) {
		StringBuilder pinyinBuilder = new StringBuilder();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE); 
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); 
        format.setVCharType(HanyuPinyinVCharType.WITH_V);  
        if (chinese == null || chinese.trim().equals("")) {
			return "";
		}
		// All spaces and tabs are removed first, so 张 三 and 张三 convert identically.
		chinese = chinese.trim().replace(" ", "").replace("\t", "");
		char[] charArray = chinese.toCharArray();
		for (char c : charArray) {
			try {
				if (String.valueOf(c).matches("[\\u4E00-\\u9FA5]+")) {
					String[] hanyuPinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(c, format);
					// Takes the first letter of the first reading, so 张三 gives zs and Tom李 gives
					// toml after lowercasing.
					if (hanyuPinyinStringArray.length > 0)
						pinyinBuilder.append(hanyuPinyinStringArray[0].substring(0, 1));
				} else
					pinyinBuilder.append(c);
			} catch (Exception e) {
				// A failure on one character drops only that character, and the loop goes on to
				// the next one.
				e.printStackTrace();
			}
		}
		return pinyinBuilder.toString().toLowerCase(Locale.getDefault());
	}

	public String toWordInitials(String content) {
		if (content == null || content.equals(""))
			return "";
		// Empty pieces from repeated spaces are skipped, so zhang  san feng gives zsf; each word
		// adds its first character with its case unchanged.
		String[] words = content.split(String.valueOf(' '));
		if (words.length > 0) {
			String firstLetters = "";
			for (String word : words) {
				if (!word.equals(""))
					firstLetters += word.substring(0, 1);
			}
			return firstLetters;
		}
		return "";
	}
	
	/** 
     * 汉字转换位汉语拼音，英文字符不变 
     * @param chinese 汉字 
     * @return 拼音 
     */ 
    public String toPinyinSpaced(String chinese) { 
		StringBuilder pinyinBuilder = new StringBuilder();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE); 
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); 
        format.setVCharType(HanyuPinyinVCharType.WITH_V);  
        if (chinese == null || chinese.trim().equals("")) {
			return "";
		}
		chinese = chinese.trim().replace(" ", "").replace("\t", "");
		char[] charArray = chinese.toCharArray();
		try {
			for (char c : charArray) {
				String str = String.valueOf(c);
				if (String.valueOf(c).matches("[\\u4E00-\\u9FA5]+")) {
					String[] hanyuPinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(c, format);
					if (hanyuPinyinStringArray.length > 0)
						str = hanyuPinyinStringArray[0];
				}
				// A space goes between every pair of characters, Chinese or not; e.g. 李A gives li
				// a.
				if (pinyinBuilder.length() > 0) {
					pinyinBuilder.append(' ');
				}
				pinyinBuilder.append(str);
			}
		} catch (Exception e) {
			// Here the try wraps the whole loop, so a failure ends the conversion and the method
			// returns the pinyin built so far.
			e.printStackTrace();
		}
		return pinyinBuilder.toString().toLowerCase(Locale.getDefault());
    }
}//end class PinyinConverter
