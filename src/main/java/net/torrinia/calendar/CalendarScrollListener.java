/*
 * Runs the calendar view's shared update once a wheel comes to rest after a drag or fling; the
 * start of scrolling needs nothing.
 */
package net.torrinia.calendar;

import net.torrinia.scroolwheel.WheelScrollListener;
import net.torrinia.scroolwheel.WheelView;

/**
 * Brings the calendar view up to date once a wheel stops.
 */
final class CalendarScrollListener implements WheelScrollListener {
	private final ScroolWheelCalendarView view;

	CalendarScrollListener(ScroolWheelCalendarView view) {
		this.view = view;
	}

	@Override
	public final void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public final void onScrollingFinished(WheelView wheel) {
		CalendarChangeListener.update(this.view);
	}
}
