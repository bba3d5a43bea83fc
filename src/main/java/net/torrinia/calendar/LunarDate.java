/*
 * Holds a lunar year, month, day and leap flag, and converts them through the library. Every
 * conversion starts from the library's first day of the month, chosen by the leap flag, and steps
 * forward day - 1 days. That stepping is how an overlong day spills into the following month.
 */
package net.torrinia.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * A Chinese lunar date with month 1-12; leap is set for a day in the leap month of that number.
 * A day past the month's end (day 30 of a 29-day month) counts on into the next month.
 */
public final class LunarDate implements DateText {
	public final int year;
	public final int month;
	public final int day;
	public final boolean leap;

	/**
	 * A day in the ordinary (non-leap) month.
	 */
	public LunarDate(int year, int month, int day) {
		this(year, month, day, false);
	}

	/**
	 * Package-private, so public callers can only build a day of the ordinary month;
	 * SolarDate.toLunar uses it to mark a leap month.
	 */
	LunarDate(int year, int month, int day, boolean leap) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.leap = leap;
	}

	/**
	 * The first day of this month; the library numbers a leap month negative.
	 */
	private Lunar firstDayOfMonth() {
		return Lunar.fromYmd(this.year, this.leap ? -this.month : this.month, 1);
	}

	public final SolarDate toSolar() {
		// Day 30 of a 29-day month is 29 days after day 1, which is the first day of the next
		// month as a solar date.
		Solar solar = firstDayOfMonth().getSolar().next(this.day - 1);
		return new SolarDate(solar.getYear(), solar.getMonth(), solar.getDay());
	}

	/**
	 * Numbered like Calendar.DAY_OF_WEEK: Sunday is 1 and Saturday 7.
	 */
	public final int getWeekday() {
		// Goes through the solar date, so the numbering is the same as SolarDate.getWeekday's.
		return toSolar().getWeekday();
	}

	@Override
	public final DateText counterpart() {
		return toSolar();
	}

	/**
	 * For example 2026年十月廿六, with 闰 before a leap month.
	 */
	@Override
	public final String toString() {
		// The library puts 闰 before a leap month's name.
		return this.year + "年" + firstDayOfMonth().getMonthInChinese() + "月"
				+ DayAdapter.lunarDayName(this.day);
	}
}
