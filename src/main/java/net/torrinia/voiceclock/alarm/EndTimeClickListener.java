/*
 * Opens a time picker for an interruption row's end time. Choosing OK hands off to
 * EndTimePickedListener for that same row.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.calendar.TimePickerDialog;

final class EndTimeClickListener implements View.OnClickListener {
	final InterruptListFragment fragment;
	private final View row;

	EndTimeClickListener(InterruptListFragment fragment,
			View row) {
		this.fragment = fragment;
		this.row = row;
	}

	@Override
	public final void onClick(View v) {
		TimePickerDialog dialog = new TimePickerDialog(
				this.fragment.getActivity());
		// The picker always starts at 7:00, not at the row's stored end time.
		dialog.setHour(7);
		dialog.setMinute(0);
		dialog.show();
		// The OK listener is attached after show(); it only has to be in place before the user
		// taps OK.
		dialog.setOnOkListener(new EndTimePickedListener(this, dialog, this.row));
	}
}
