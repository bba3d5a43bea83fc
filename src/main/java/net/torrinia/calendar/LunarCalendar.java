/*
 * Wraps the library's Lunar for one Gregorian day, converted from a java.util.Calendar's year,
 * month and day. Static lookups give the solar term on a Date, both by name and by its position in
 * the year.
 */
package net.torrinia.calendar;

import java.util.Calendar;
import java.util.Date;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * The lunar date of a Gregorian day, and the solar term (节气) falling on a day.
 */
public final class LunarCalendar {
	private final Lunar lunar;

	/**
	 * Only the date of the calendar is used.
	 */
	public LunarCalendar(Calendar calendar) {
		// Calendar.MONTH is zero-based, so 1 is added to get the library's 1-12 month.
		this.lunar = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
	}

	public final int getYear() {
		return this.lunar.getYear();
	}

	/**
	 * 1-12; a leap month gives its number and isLeapMonth tells it apart.
	 */
	public final int getMonth() {
		// The library numbers a leap month negative, so abs turns -4 into 4.
		return Math.abs(this.lunar.getMonth());
	}

	public final int getDay() {
		return this.lunar.getDay();
	}

	public final boolean isLeapMonth() {
		return this.lunar.getMonth() < 0;
	}

	/**
	 * The name of the solar term on that day, such as 冬至, or "" on a day without one.
	 */
	public static String getSolarTermName(Date date) {
		return Solar.fromDate(date).getLunar().getJieQi();
	}

	/**
	 * The clip number of the day's solar term, counted in the order of the Gregorian year from
	 * 小寒 = 1 to 冬至 = 24, or 0 on a day without one. Each Gregorian month holds two terms, the
	 * first before its 10th day and the second after its 17th.
	 */
	public static int getSolarTermIndex(Date date) {
		// A day without a term is turned away before any position is worked out.
		if (getSolarTermName(date).equals("")) {
			return 0;
		}
		Solar solar = Solar.fromDate(date);
		// Month times 2, less 1 for a term before the 16th: 21 December gives 24 (冬至) and 5
		// January gives 1 (小寒).
		return solar.getMonth() * 2 - (solar.getDay() < 16 ? 1 : 0);
	}
}
