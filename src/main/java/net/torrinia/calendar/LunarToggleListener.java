/*
 * Converts the wheels' date when the calendar mode flips. It reads the date in the old calendar,
 * switches the view's flag and both adapters' name styles, then moves the wheels to the converted
 * year, month and day.
 */
package net.torrinia.calendar;

import android.widget.CompoundButton;

import net.torrinia.voiceclock.ViewIds;

/**
 * The 公历/农历 toggle: turns the shown date into the other calendar and switches the month and
 * day names. A day in a leap month is shown under its month's number.
 */
final class LunarToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final ScroolWheelCalendarView view;

	LunarToggleListener(ScroolWheelCalendarView view) {
		this.view = view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Returns when the view already shows the requested calendar, so a repeated check change
		// converts nothing.
		if (isChecked == this.view.lunar) {
			return;
		}
		int year, month, day;
		if (isChecked) {
			LunarDate date = new SolarDate(this.view.getYear(), this.view.getMonth(), this.view.getDay()).toLunar();
			year = date.year;
			month = date.month;
			day = date.day;
		} else {
			SolarDate date = new LunarDate(this.view.getYear(), this.view.getMonth(), this.view.getDay()).toSolar();
			year = date.year;
			month = date.month;
			day = date.day;
		}
		this.view.lunar = isChecked;
		this.view.monthAdapter.setChineseMode(isChecked);
		this.view.dayAdapter.setChineseMode(isChecked);
		// The year wheel starts at 1901. setCurrentItem clamps a year outside the wheel to its
		// nearest end.
		this.view.getWheel(ViewIds.year_wheel).setCurrentItem(year - 1901);
		this.view.getWheel(ViewIds.month_wheel).setCurrentItem(month - 1);
		// The day wheel is sized for the new month before the day is set.
		CalendarChangeListener.update(this.view);
		this.view.getWheel(ViewIds.day_wheel).setCurrentItem(day - 1);
		// Runs again because the day has just moved, so the selected date, lunar date and label
		// follow it.
		CalendarChangeListener.update(this.view);
	}
}
