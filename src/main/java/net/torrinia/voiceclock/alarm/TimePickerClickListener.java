/*
 * Opens the time picker dialog on a click and gives the dialog a TimeSelectListener, which copies
 * the chosen time back onto the form's time button.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.calendar.TimePickerDialog;

final class TimePickerClickListener implements View.OnClickListener {
	final AddReminderFragment fragment;

	TimePickerClickListener(AddReminderFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		TimePickerDialog dialog = new TimePickerDialog(fragment
				.getActivity());
		dialog.setOnOkListener(new TimeSelectListener(this, dialog));
		dialog.show();
	}
}
