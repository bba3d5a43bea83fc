/*
 * Opens a time picker for an interruption row's start time. Choosing OK hands off to
 * StartTimePickedListener for that same row.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.calendar.TimePickerDialog;

final class StartTimeClickListener implements View.OnClickListener {
	final InterruptListFragment fragment;
	private final View row;

	StartTimeClickListener(InterruptListFragment fragment,
			View row) {
		this.fragment = fragment;
		this.row = row;
	}

	@Override
	public final void onClick(View v) {
		TimePickerDialog dialog = new TimePickerDialog(
				this.fragment.getActivity());
		// The picker always opens at 23:00, ignoring the row's stored start time.
		dialog.setHour(23);
		dialog.setMinute(0);
		dialog.show();
		// The OK listener is attached after show(), before the user can press OK.
		dialog.setOnOkListener(new StartTimePickedListener(this, dialog, this.row));
	}
}
