/*
 * Converts a Gregorian date to a lunar month and day and formats them as Chinese text.
 * setSolarDate must run before calculate or any of its three aliases, and every text getter reads
 * only the values the last calculate stored.
 */
package com.welnelio.calendar2.sync;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * 农历：由公历日期换算农历月、日（交给 android.icu.util.ChineseCalendar），给出"三月"、"初五"一类文字。
 */
public class LunarCalendar {
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	private int solarYear;
	private int solarMonth;
	private int solarDay;
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;

	/** 公历日期，月份为 1-12 */
	public void setSolarDate(int year, int month, int day) {
		solarYear = year;
		solarMonth = month;
		solarDay = day;
	}

	/** 换算农历月、日 */
	public void calculate() {
		// GregorianCalendar counts months from 0, so the 1-12 month is lowered by one here.
		ChineseCalendar chinese = new ChineseCalendar(new GregorianCalendar(solarYear, solarMonth - 1, solarDay).getTime());
		// ChineseCalendar also counts from 0, so adding one gives 1 to 12, which matches MONTHS
		// indexed from lunarMonth - 1.
		lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
		lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	public void calculateDetails() {
		calculate();
	}

	public void computeMonth() {
		calculate();
	}

	public void computeDay() {
		calculate();
	}

	/** 月历格中的农历文字：初一显示月名，其余显示日 */
	public String getDisplayText(int year, int month, int day) {
		// The three arguments are not read; the text comes from the last calculate.
		return lunarDay == 1 ? getMonthText() : getDayText();
	}

	public String getMonthText() {
		return (leapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
	}

	public String getDayText() {
		if (lunarDay == 10) {
			return "初十";
		}
		if (lunarDay == 20) {
			return "二十";
		}
		if (lunarDay == 30) {
			return "三十";
		}
		// The tens index picks the prefix and the ones index the digit: day 5 gives 初五, day 15
		// gives 十五 and day 23 gives 廿三. Days 10 and 20 are caught above because this formula would
		// give 十十 and 廿十.
		return TENS[lunarDay / 10] + DIGITS[lunarDay % 10];
	}
}
