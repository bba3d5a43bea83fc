/*
 * Builds a Chinese date-and-time phrase for speech from a Date and a bit mask. Each set bit adds
 * one section, in a fixed order: solar date (0x80), lunar date (4), solar term (0x100), week of
 * year (0x400), weekday (8), then the time. Bit 1 adds the year to either date. 0x40 selects
 * 24-hour wording; 0x10 speaks seconds and 0x20 speaks hour and minute. Sections end in a comma so
 * they run together.
 */
package net.torrinia.voiceclock.player;

import java.util.Calendar;
import java.util.Date;

import net.torrinia.calendar.LunarCalendar;

public final class DateTextFormatter {
	private static final String[] WEEKDAY_NAMES_CN = { "星期日", "星期一", "星期二",
			"星期三", "星期四", "星期五", "星期六" };
	public static String format(Date date, int flags) {
		Calendar calendar = Calendar.getInstance();
		// Copies only the calendar day into the Calendar so the lunar conversion and week number
		// use that day; its time fields keep the current moment.
		calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
		LunarCalendar lunar = new LunarCalendar(calendar);
		String dateText="";
		
		if ((flags & 0x80) == 0x80) {
			if ((flags & 1) == 1) {
				dateText=dateText+(date.getYear() + 1900) + "年";
			}
			dateText=dateText+(date.getMonth() + 1) + "月";
			dateText=dateText+date.getDate() + "日,";
		}
		
		
		if ((flags & 4) == 4) {
			dateText=dateText+"农历";
			if ((flags & 1) == 1) {
				dateText=dateText+ lunar.getYear()+"年";
			}
			// A leap lunar month gets the leap marker before the month number.
			if (lunar.isLeapMonth()) {
				dateText=dateText+"闰";
			}
			dateText=dateText+lunar.getMonth() + "月";
			dateText=dateText+lunar.getDay() + "日,";
		}
		if ((flags & 0x100) == 0x100) {
			String solarTerm = LunarCalendar.getSolarTermName(date);
			// An empty term name adds nothing, so days without a solar term get no stray comma.
			dateText=dateText+solarTerm
					+ (solarTerm.equals("") ? "": ",");
		}
		if ((flags & 0x400) == 0x400) {
			dateText=dateText+"第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周,";
		}
		if ((flags & 8) == 8) {
			dateText=dateText+WEEKDAY_NAMES_CN[date.getDay()] + ",";
		}		

		// In both modes 0x10 wins over 0x20, so seconds are spoken when both bits are set.
		boolean is24Mode = (flags & 0x40) == 0x40;
		if (is24Mode) {
			// 显示时间
			if ((flags & 0x10) == 0x10) {
				dateText=dateText+date.getHours() + "点";
				dateText=dateText+date.getMinutes() + "分";
				dateText=dateText+date.getSeconds() + "秒";
			} else if ((flags & 0x20) == 0x20) {
				dateText=dateText+date.getHours() + "点";
				dateText=dateText+date.getMinutes() + "分";
			}
		} else {
			int hh = date.getHours();
			
			if ((flags & 0x10) == 0x10 || (flags & 0x20) == 0x20) {
				// Hours 0-6 are early morning, 7-12 morning (12 included), 13-18 afternoon and
				// 19-23 evening.
				if (hh <= 6) {
					dateText=dateText+"凌晨";
				} else if (hh <= 12) {
					dateText=dateText+"上午";
				} else if (hh <= 18) {
					dateText=dateText+"下午";
				} else {
					dateText=dateText+"晚上";
				}
				
				// Example: 15:05:09 with 0x10 and without 0x40 gives 下午3点5分9秒.
				if (hh > 12) {
					hh -= 12;
				}
			}
			// 显示时间
			if ((flags & 0x10) == 0x10) {
				// Only the seconds branch maps hour 0 to 12; the hour-minute branch below speaks
				// hour 0 unchanged.
				if (hh == 0) {
					hh = 12;
				}
				dateText=dateText+hh + "点";
				dateText=dateText+date.getMinutes() + "分";
				dateText=dateText+date.getSeconds() + "秒";
			} else {
				if ((flags & 0x20) == 0x20) {
					dateText=dateText+hh + "点";
					dateText=dateText+date.getMinutes() + "分";
				}
			}
		}
		return dateText;
	}

}
