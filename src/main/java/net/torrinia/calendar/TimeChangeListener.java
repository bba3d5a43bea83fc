/*
 * Gives the time view's wheels a change listener whose callback body is empty; the view passed to
 * the constructor is not stored.
 */
package net.torrinia.calendar;

import net.torrinia.scroolwheel.WheelChangedListener;
import net.torrinia.scroolwheel.WheelView;

/**
 * Listens to the wheels of a ScroolWheelTimeView. Its hour and minute wheels have fixed items and the
 * view shows no label, so a change leaves nothing else to update.
 */
final class TimeChangeListener implements WheelChangedListener {
	TimeChangeListener(ScroolWheelTimeView view) {
	}

	@Override
	public final void onChanged(WheelView wheel, int oldValue, int newValue) {
	}
}
