/*
 * Backs the year wheel with 200 fixed items, where item n reads 1901 + n followed by 年. Item 199
 * is therefore 2100年, and any index outside 0-199 gives null.
 */
package net.torrinia.calendar;

import net.torrinia.scroolwheel.WheelAdapter;
import net.torrinia.scroolwheel.WheelDataListener;

/**
 * The years 1901 to 2100, item 0 showing "1901年".
 */
public final class YearAdapter implements WheelAdapter {
	@Override
	public final String getItem(int currentItem) {
		return currentItem < 0 || currentItem >= 200 ? null : (1901 + currentItem) + "年";
	}

	@Override
	public final void setDataListener(WheelDataListener listener) {
		// Items never change, so no listener is kept.
	}

	@Override
	public final int getItemsCount() {
		return 200;
	}

	@Override
	public final int getMaximumLength() {
		// Five characters, as in "2100年".
		return 5;
	}
}
