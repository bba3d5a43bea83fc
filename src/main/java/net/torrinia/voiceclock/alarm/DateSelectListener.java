/*
 * Copies the date chosen in the picker onto the add form's date button, as display text and as the
 * integer tag the save listeners decode, then dismisses the dialog.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.Button;

import net.torrinia.calendar.DatePickerDialog;
import net.torrinia.calendar.ScroolWheelCalendarView;
import net.torrinia.voiceclock.ViewIds;

final class DateSelectListener implements View.OnClickListener {
	final DatePickerClickListener parent;
	private final DatePickerDialog dialog;

	DateSelectListener(DatePickerClickListener parent,
			DatePickerDialog dialog) {
		super();
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Button dateView = (Button) parent.fragment.getView().findViewById(
				ViewIds.dateButton);
		ScroolWheelCalendarView cv = dialog.getCalendarView();
		dateView.setText(cv.toString());
		// The tag must stay an Integer, since both save listeners cast it straight back.
		dateView.setTag(cv.getDateValue());
		dialog.dismiss();
	}
}
