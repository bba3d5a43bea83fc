/*
 * Recomputes a calendar view's state whenever one of its wheels changes. onChanged and the scroll
 * listener both call update, which resizes the day wheel from the year and month, then sets the
 * selected solar date, the lunar date and the label together.
 */
package net.torrinia.calendar;

import com.nlf.calendar.LunarMonth;

import net.torrinia.scroolwheel.WheelChangedListener;
import net.torrinia.scroolwheel.WheelView;

/**
 * Keeps the calendar view's day count, dates and label in step with its wheels.
 */
final class CalendarChangeListener implements WheelChangedListener {
	private final ScroolWheelCalendarView view;

	CalendarChangeListener(ScroolWheelCalendarView view) {
		this.view = view;
	}

	@Override
	public final void onChanged(WheelView wheel, int oldValue, int newValue) {
		update(this.view);
	}

	/**
	 * Sizes the day wheel for the month shown (the day wheel moves back to the month's last day
	 * when it stood past it), then reads the date shown in the view's calendar.
	 */
	static void update(ScroolWheelCalendarView view) {
		int year = view.getYear();
		int month = view.getMonth();
		// Sizing comes first. A shorter month makes the wheel move its day back through its data
		// listener, so the day read below already lies within the month, e.g. day 31 becomes 28
		// for February 2023.
		view.dayAdapter.setDayCount(view.lunar ? LunarMonth.fromYm(year, month).getDayCount()
				: CalendarUtils.getDaysInMonth(year, month));
		if (view.lunar) {
			// In lunar mode the wheels hold an ordinary (non-leap) lunar date and the solar date
			// is derived from it; otherwise it is the reverse.
			view.lunarDate = new LunarDate(year, month, view.getDay());
			view.selectedDate = view.lunarDate.toSolar();
		} else {
			view.selectedDate = new SolarDate(year, month, view.getDay());
			view.lunarDate = view.selectedDate.toLunar();
		}
		view.updateLabel(view.lunarDate);
	}
}
