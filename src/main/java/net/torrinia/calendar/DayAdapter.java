/*
 * Feeds the day wheel. getItem turns a zero-based index into day index + 1 and formats it in one
 * of two styles. setDayCount and setChineseMode notify the registered wheel, which redraws and
 * moves its current item back when the count shrinks.
 */
package net.torrinia.calendar;

import com.nlf.calendar.Lunar;

import net.torrinia.scroolwheel.WheelAdapter;
import net.torrinia.scroolwheel.WheelDataListener;

/**
 * The days of the selected month, numeric ("01日") or lunar names ("初一"), index 0 being day 1.
 */
public final class DayAdapter implements WheelAdapter {
	private WheelDataListener listener;

	/**
	 * Stays at 31 until the first update sets the month's length; getItem returns null for any
	 * index at or past it.
	 */
	private int dayCount = 31;

	private boolean chineseMode = false;

	/**
	 * The lunar name of day 1-30, such as 初一 or 廿六.
	 */
	static String lunarDayName(int day) {
		// 二月 of lunar 2023 has 30 days, so it names every day.
		return Lunar.fromYmd(2023, 2, day).getDayInChinese();
	}

	@Override
	public final String getItem(int currentItem) {
		if (currentItem < 0 || currentItem >= this.dayCount) {
			return null;
		}
		int day = currentItem + 1;
		// The numeric form pads to two digits: index 4 gives "05日" and index 14 gives "15日".
		return this.chineseMode ? lunarDayName(day) : (day < 10 ? "0" + day : "" + day) + "日";
	}

	@Override
	public final void setDataListener(WheelDataListener listener) {
		this.listener = listener;
	}

	public final void setDayCount(int dayCount) {
		this.dayCount = dayCount;
		if (this.listener != null)
			this.listener.onDataChanged();
	}

	public final void setChineseMode(boolean enabled) {
		this.chineseMode = enabled;
		if (this.listener != null)
			this.listener.onDataChanged();
	}

	@Override
	public final int getItemsCount() {
		return this.dayCount;
	}

	@Override
	public final int getMaximumLength() {
		// The longest items have three characters, such as "31日".
		return 3;
	}
}
