/*
 * Gives the time-and-week view's wheels a scroll listener whose start and finish callbacks are
 * both empty; the view passed in is not stored.
 */
package net.torrinia.calendar;

import net.torrinia.scroolwheel.WheelScrollListener;
import net.torrinia.scroolwheel.WheelView;

/**
 * Listens to the wheels of a ScroolWheelTimeWeekView. Its hour and minute wheels have fixed items and the
 * view shows no label, so a stop leaves nothing else to update.
 */
final class WeekScrollListener implements WheelScrollListener {
	WeekScrollListener(ScroolWheelTimeWeekView view) {
	}

	@Override
	public final void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public final void onScrollingFinished(WheelView wheel) {
	}
}
