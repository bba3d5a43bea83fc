/*
 * Opens the birthday time picker when the time button is tapped and routes its OK button to
 * TimePickedListener.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.calendar.TimePickerDialog;

final class OpenTimePickerListener implements View.OnClickListener {
	final BirthdayEditFragment fragment;

	OpenTimePickerListener(BirthdayEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		TimePickerDialog dialog = new TimePickerDialog(
				this.fragment.getActivity());
		// The OK listener keeps the dialog reference so it can read the wheel values and dismiss
		// the picker.
		dialog.setOnOkListener(new TimePickedListener(this, dialog));
		dialog.show();
	}
}
