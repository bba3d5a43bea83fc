/*
 * Supplies a wheel with the 60 minute labels, items 0 to 59, each padded to two digits; the list
 * never changes, so a data listener is accepted but not kept.
 */
package net.torrinia.calendar;

import net.torrinia.scroolwheel.WheelAdapter;
import net.torrinia.scroolwheel.WheelDataListener;

public final class MinuteAdapter implements WheelAdapter {
	@Override
	public final String getItem(int currentItem) {
		// Pads single digits with a leading zero: item 5 gives "05", item 42 gives "42".
		return currentItem<10?("0"+currentItem):(""+currentItem);
	}

	@Override
	public final void setDataListener(WheelDataListener listener) {
		// Items never change, so no listener is kept.
	}

	@Override
	public final int getItemsCount() {
		return 60;
	}

	@Override
	public final int getMaximumLength() {
		return 2;
	}
}
