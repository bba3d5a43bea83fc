/*
 * Opens the date picker dialog on a click and gives the dialog a DateSelectListener, which copies
 * the chosen date back onto the form's date button.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.calendar.DatePickerDialog;

final class DatePickerClickListener implements View.OnClickListener {
	final AddReminderFragment fragment;

	DatePickerClickListener(AddReminderFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		DatePickerDialog dialog = new DatePickerDialog(fragment
				.getActivity());
		dialog.setOnOkListener(new DateSelectListener(this, dialog));
		dialog.show();
	}
}
