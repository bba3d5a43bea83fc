/*
 * Holds a Gregorian year, month and day as given, without a range check. All conversion goes
 * through the library's Solar built by librarySolar, so toLunar, getWeekday and the day indexes
 * all see the same carried-over day.
 */
package net.torrinia.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * A Gregorian date with a 1-based month. A day past the month's end counts on into the next
 * month, as a lenient Calendar does, so day 31 of February is the 3rd or 2nd of March.
 */
public final class SolarDate implements DateText {
	public final int year;
	public final int month;
	public final int day;

	public SolarDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * The day itself, with a day past the month's end carried into the next month.
	 */
	final Solar librarySolar() {
		// Stepping day - 1 days from the first of the month carries an overlong day: February 31st
		// of 2023 lands on March 3rd.
		return Solar.fromYmd(this.year, this.month, 1).next(this.day - 1);
	}

	/**
	 * The lunar date of this day; a day in a leap month keeps that month's number and is marked
	 * leap.
	 */
	public final LunarDate toLunar() {
		Lunar lunar = librarySolar().getLunar();
		// The library's negative leap-month number becomes a positive month plus the leap flag.
		return new LunarDate(lunar.getYear(), Math.abs(lunar.getMonth()), lunar.getDay(), lunar.getMonth() < 0);
	}

	/**
	 * Numbered like Calendar.DAY_OF_WEEK: Sunday is 1 and Saturday 7.
	 */
	public final int getWeekday() {
		// The library's week runs from 0 for Sunday to 6 for Saturday, so 1 is added.
		return librarySolar().getWeek() + 1;
	}

	@Override
	public final DateText counterpart() {
		return toLunar();
	}

	/**
	 * For example 2026年12月15日.
	 */
	@Override
	public final String toString() {
		// Prints the fields as stored, so an overlong day shows unchanged, as in 2023年2月31日.
		return this.year + "年" + this.month + "月" + this.day + "日";
	}
}
