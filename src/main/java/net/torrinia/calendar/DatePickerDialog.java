/*
 * Builds a dialog with the StyleIds.dialogNoTitle theme, holding a new calendar view with its
 * buttons shown. Cancel is wired here to a PickerCancelListener; the OK listener is passed
 * straight through to the view and is left to the caller.
 */
package net.torrinia.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import net.torrinia.voiceclock.StyleIds;

/**
 * Dialog around a ScroolWheelCalendarView with its OK and Cancel buttons shown. Cancel
 * dismisses; the OK listener reads the calendar view and dismisses the dialog itself.
 */
public final class DatePickerDialog extends Dialog {
	private final ScroolWheelCalendarView calendarView;

	public DatePickerDialog(Context context) {
		super(context, StyleIds.dialogNoTitle);
		this.calendarView = new ScroolWheelCalendarView(context);
		this.calendarView.showButtons();
		this.calendarView.setCancelListener(new PickerCancelListener(this));
		setContentView(this.calendarView);
	}

	/**
	 * Gives callers the view whose wheels hold the chosen date.
	 */
	public final ScroolWheelCalendarView getCalendarView() {
		return this.calendarView;
	}

	public final void setOnOkListener(View.OnClickListener listener) {
		this.calendarView.setOkListener(listener);
	}
}
