/*
 * Handles the OK button of the birthday date picker. It copies the picker's display text and
 * integer date value onto the editor's date button, then closes the dialog.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.Button;

import net.torrinia.calendar.DatePickerDialog;
import net.torrinia.calendar.ScroolWheelCalendarView;
import net.torrinia.voiceclock.ViewIds;

final class DatePickedListener implements View.OnClickListener {
	final OpenDatePickerListener parent;
	private final DatePickerDialog dialog;

	DatePickedListener(OpenDatePickerListener parent,
			DatePickerDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Button btn = (Button) this.parent.fragment
				.getView().findViewById(ViewIds.dateButton);
		ScroolWheelCalendarView calendar = this.dialog.getCalendarView();
		btn.setText(calendar.toString());
		// Replaces the default yyyymmdd tag. The save listeners cast it back to Integer and treat
		// a negative value as a lunar date.
		btn.setTag(Integer.valueOf(calendar.getDateValue()));
		this.dialog.dismiss();
	}
}
