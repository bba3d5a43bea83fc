/*
 * These Robolectric-run JUnit checks cover the calendar package. They test SolarDate↔LunarDate
 * conversion both ways, LunarCalendar's fields, the CalendarUtils day counts and indices, weekday
 * numbering and solar term lookup. The two assert helpers join a date into one string, so a
 * failure shows the whole expected and actual date rather than a single field.
 */
package net.torrinia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarConversionTest {

	private static void assertSolar(int year, int month, int day, SolarDate date) {
		// SolarDate months are 1-based as passed (2 is the second month), unlike the
		// Calendar.MAY-style constants given to GregorianCalendar below.
		assertEquals(year + "-" + month + "-" + day, date.year + "-" + date.month + "-" + date.day);
	}

	private static void assertLunar(int year, int month, int day, boolean leap, LunarDate date) {
		// The " leap" suffix makes a leap-month result differ from the ordinary month with the
		// same number.
		assertEquals(year + "-" + month + "-" + day + (leap ? " leap" : ""),
				date.year + "-" + date.month + "-" + date.day + (date.leap ? " leap" : ""));
	}

	@Test
	public void springFestivalConvertsBothWays() {
		assertLunar(2024, 1, 1, false, new SolarDate(2024, 2, 10).toLunar());
		assertSolar(2024, 2, 10, new LunarDate(2024, 1, 1).toSolar());
		assertSolar(2026, 2, 17, new LunarDate(2026, 1, 1).toSolar());
		// SolarDate's toString joins the year, month and day with 年, 月 and 日.
		assertEquals("2026年12月15日", new SolarDate(2026, 12, 15).toString());
		assertEquals("2026年冬月初七", new SolarDate(2026, 12, 15).toLunar().toString());
	}

	@Test
	public void leapMonthIsMarkedAndFollowsItsMonth() {
		LunarDate leap = new SolarDate(2023, 3, 22).toLunar();
		// The leap second month, day 1, falls 30 days after the ordinary second month, whose day 1
		// is checked on the last line of this group. Both directions must agree.
		assertLunar(2023, 2, 1, true, leap);
		assertEquals("2023年闰二月初一", leap.toString());
		assertSolar(2023, 3, 22, leap.toSolar());
		assertSolar(2023, 2, 20, new LunarDate(2023, 2, 1).toSolar());

		// Here months are Calendar constants, so MAY is 4 zero-based, while getMonth returns 4 as
		// the lunar month number.
		LunarCalendar calendar = new LunarCalendar(new GregorianCalendar(2020, Calendar.MAY, 23));
		assertEquals(2020, calendar.getYear());
		assertEquals(4, calendar.getMonth());
		assertEquals(1, calendar.getDay());
		assertTrue(calendar.isLeapMonth());
		assertFalse(new LunarCalendar(new GregorianCalendar(2020, Calendar.APRIL, 23)).isLeapMonth());
	}

	@Test
	public void edgesOfTheYearWheel() {
		// Early 1901 is still lunar 1900; lunar 2100 ends in solar 2101.
		assertLunar(1900, 12, 30, false, new SolarDate(1901, 2, 18).toLunar());
		assertLunar(1901, 1, 1, false, new SolarDate(1901, 2, 19).toLunar());
		assertSolar(1901, 2, 19, new LunarDate(1901, 1, 1).toSolar());
		assertLunar(2100, 1, 1, false, new SolarDate(2100, 2, 9).toLunar());
		assertSolar(2101, 1, 28, new LunarDate(2100, 12, 29).toSolar());
	}

	@Test
	public void dayPastTheMonthsEndCountsOn() {
		// AlarmScheduler passes day 31 for any month; 正月 of 2023 has 29 days.
		assertLunar(2023, 2, 12, false, new SolarDate(2023, 2, 31).toLunar());
		assertSolar(2023, 2, 20, new LunarDate(2023, 1, 30).toSolar());
		// 31 days of month 1 plus day 31 gives 62, so the index does not clamp the day.
		assertEquals(62, CalendarUtils.solarDayIndex(2026, 2, 31));
	}

	@Test
	public void weekdaysUseCalendarNumbering() {
		assertEquals(Calendar.TUESDAY, new SolarDate(2026, 12, 15).getWeekday());
		assertEquals(Calendar.SATURDAY, new LunarDate(2024, 1, 1).getWeekday());
	}

	@Test
	public void dayCounts() {
		assertEquals(29, CalendarUtils.getDaysInMonth(2024, 2));
		// 2100 is divisible by 100 but not by 400, so its second month has 28 days and its year
		// has 365.
		assertEquals(28, CalendarUtils.getDaysInMonth(2100, 2));
		assertEquals(366, CalendarUtils.solarYearDays(2024));
		assertEquals(365, CalendarUtils.solarYearDays(2100));
		// The index is 1-based: 31 + 29 = 60.
		assertEquals(60, CalendarUtils.solarDayIndex(2024, 2, 29));
		// 384 days is a thirteen-month year that holds a leap month; 354 is an ordinary
		// twelve-month year.
		assertEquals(384, CalendarUtils.lunarYearDays(2023));
		assertEquals(354, CalendarUtils.lunarYearDays(2100));
		assertEquals(30, CalendarUtils.lunarDayIndex(2023, 2, 1));
		// 正月 29 + 二月 30 + 闰二月 29 days come before 三月初一.
		assertEquals(89, CalendarUtils.lunarDayIndex(2023, 3, 1));
	}

	@Test
	public void solarTermDayAndNonTermDay() {
		assertEquals("冬至", LunarCalendar.getSolarTermName(new GregorianCalendar(2026, Calendar.DECEMBER, 22, 8, 0).getTime()));
		// Term indices run from 1 for the early-January term to 24 for the December one. A day
		// with no term gives index 0 and name "".
		assertEquals(24, LunarCalendar.getSolarTermIndex(new GregorianCalendar(2026, Calendar.DECEMBER, 22).getTime()));
		assertEquals(1, LunarCalendar.getSolarTermIndex(new GregorianCalendar(2027, Calendar.JANUARY, 5).getTime()));
		assertEquals(7, LunarCalendar.getSolarTermIndex(new GregorianCalendar(2026, Calendar.APRIL, 5).getTime()));
		assertEquals("", LunarCalendar.getSolarTermName(new GregorianCalendar(2026, Calendar.DECEMBER, 21).getTime()));
		assertEquals(0, LunarCalendar.getSolarTermIndex(new GregorianCalendar(2026, Calendar.DECEMBER, 21).getTime()));
	}
}
