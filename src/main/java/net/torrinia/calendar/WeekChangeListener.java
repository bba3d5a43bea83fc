/*
 * Gives the time-and-week view's wheels a change listener whose callback body is empty; the view
 * passed in is not stored.
 */
package net.torrinia.calendar;

import net.torrinia.scroolwheel.WheelChangedListener;
import net.torrinia.scroolwheel.WheelView;

/**
 * Listens to the wheels of a ScroolWheelTimeWeekView. Its hour and minute wheels have fixed items and the
 * view shows no label, so a change leaves nothing else to update.
 */
final class WeekChangeListener implements WheelChangedListener {
	WeekChangeListener(ScroolWheelTimeWeekView view) {
	}

	@Override
	public final void onChanged(WheelView wheel, int oldValue, int newValue) {
	}
}
