/*
 * Supplies a wheel with the 24 hour labels, items 0 to 23, each padded to two digits; the list
 * never changes, so a data listener is accepted but not kept.
 */
package net.torrinia.calendar;

import net.torrinia.scroolwheel.WheelAdapter;
import net.torrinia.scroolwheel.WheelDataListener;

public final class HourAdapter implements WheelAdapter {
	@Override
	public final String getItem(int currentItem) {
		// Pads single digits with a leading zero: item 7 gives "07", item 15 gives "15".
		return currentItem<10?("0"+currentItem):(""+currentItem);
	}

	@Override
	public final void setDataListener(WheelDataListener listener) {
		// Items never change, so no listener is kept.
	}

	@Override
	public final int getItemsCount() {
		return 24;
	}

	@Override
	public final int getMaximumLength() {
		return 2;
	}
}
