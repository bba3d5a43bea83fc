/*
 * Handles the OK button of the birthday time picker. It copies the wheel's display text and
 * integer time value onto the time button, then dismisses the dialog.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.Button;

import net.torrinia.calendar.ScroolWheelTimeView;
import net.torrinia.calendar.TimePickerDialog;
import net.torrinia.voiceclock.ViewIds;

final class TimePickedListener implements View.OnClickListener {
	final OpenTimePickerListener parent;
	private final TimePickerDialog dialog;

	TimePickedListener(OpenTimePickerListener parent,
			TimePickerDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Button btn = (Button) this.parent.fragment.getView()
				.findViewById(ViewIds.timeButton);
		ScroolWheelTimeView time = this.dialog.getTimeView();
		btn.setText(time.toString());
		// This tag replaces the default 1000. The save listeners split it as hour = tag / 100 and
		// minute = tag % 100, so 730 means 7:30.
		btn.setTag(Integer.valueOf(time.getTimeValue()));
		this.dialog.dismiss();
	}
}
