/*
 * Opens the birthday date picker when the date button is tapped and routes its OK button to
 * DatePickedListener.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.calendar.DatePickerDialog;

final class OpenDatePickerListener implements View.OnClickListener {
	final BirthdayEditFragment fragment;

	OpenDatePickerListener(BirthdayEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		DatePickerDialog dialog = new DatePickerDialog(
				this.fragment.getActivity());
		// The OK listener receives the dialog so it can read the chosen date and dismiss it.
		dialog.setOnOkListener(new DatePickedListener(this, dialog));
		dialog.show();
	}
}
