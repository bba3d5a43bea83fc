/*
 * Copies the time chosen in the picker onto the form's time button, as display text and as the
 * integer tag the save listeners split into hour and minute, then dismisses the dialog.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.Button;

import net.torrinia.calendar.ScroolWheelTimeView;
import net.torrinia.calendar.TimePickerDialog;
import net.torrinia.voiceclock.ViewIds;

final class TimeSelectListener implements View.OnClickListener {
	final TimePickerClickListener parent;
	private final TimePickerDialog dialog;

	TimeSelectListener(TimePickerClickListener parent,
			TimePickerDialog dialog) {
		super();
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Button timeView = (Button) parent.fragment.getView().findViewById(
				ViewIds.timeButton);
		ScroolWheelTimeView tv = dialog.getTimeView();
		timeView.setText(tv.toString());
		// Read back as an Integer by both save listeners.
		timeView.setTag(tv.getTimeValue());
		dialog.dismiss();
	}
}
