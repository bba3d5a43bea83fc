/*
 * Static helpers over the lunar calendar library that give month lengths, year lengths and
 * day-of-year positions for both calendars.
 */
package net.torrinia.calendar;

import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.util.SolarUtil;

/**
 * Month and year lengths and day-of-year numbers in both calendars. Callers only take
 * differences of the day numbers, adding a year's length when the later day lies in the next year.
 */
public final class CalendarUtils {

	private CalendarUtils() {
	}

	/**
	 * Days in a Gregorian month, month 1-12.
	 */
	public static int getDaysInMonth(int year, int month) {
		return SolarUtil.getDaysOfMonth(year, month);
	}

	/**
	 * Day of the Gregorian year, 1 for January 1st. A day past the month's end counts on.
	 */
	public static int solarDayIndex(int year, int month, int day) {
		// Counts the days from January 1st with the library's day subtraction, so a lenient day
		// carries on: (2023, 2, 30) is March 2nd and gives 31 + 28 + 2 = 61.
		return new SolarDate(year, month, day).librarySolar().subtract(new SolarDate(year, 1, 1).librarySolar()) + 1;
	}

	public static int solarYearDays(int year) {
		return SolarUtil.getDaysOfYear(year);
	}

	/**
	 * Day of the lunar year, 1 for the first day of the first month. A leap month before the
	 * given month is counted; the leap month of the same number comes after it.
	 */
	public static int lunarDayIndex(int year, int month, int day) {
		// Starts from the day itself and adds the length of every month numbered below the given
		// one. Math.abs lets a leap month, which the library numbers negative, count by its
		// number.
		int days = day;
		for (LunarMonth lunarMonth : LunarYear.fromYear(year).getMonthsInYear()) {
			if (Math.abs(lunarMonth.getMonth()) < month) {
				days += lunarMonth.getDayCount();
			}
		}
		return days;
	}

	public static int lunarYearDays(int year) {
		return LunarYear.fromYear(year).getDayCount();
	}
}
