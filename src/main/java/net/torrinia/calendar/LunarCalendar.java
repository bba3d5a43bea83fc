package net.torrinia.calendar;

import java.util.Calendar;
import java.util.Date;

import com.nlf.calendar.I18n;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

/**
 * The lunar date of a Gregorian day, and the solar term (节气) falling on a day.
 */
public final class LunarCalendar {
	private final Lunar lunar;

	/**
	 * Only the date of the calendar is used.
	 */
	public LunarCalendar(Calendar calendar) {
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
	 * 小寒 = 1 to 冬至 = 24, or 0 on a day without one.
	 */
	public static int getSolarTermIndex(Date date) {
		String name = getSolarTermName(date);
		// The library's list starts at 冬至, with its names as message keys in braces.
		for (int i = 0; !name.equals("") && i < LunarUtil.JIE_QI.length; i++) {
			String key = LunarUtil.JIE_QI[i];
			if (name.equals(I18n.getMessage(key.substring(1, key.length() - 1)))) {
				return (i + 23) % 24 + 1;
			}
		}
		return 0;
	}
}
