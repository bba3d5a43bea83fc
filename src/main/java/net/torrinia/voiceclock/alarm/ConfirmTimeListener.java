/*
 * Writes the hour and minute chosen in a TimePickerDialog into the time label of the host's
 * fragment, then closes the picker.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.TextView;

import net.torrinia.calendar.TimePickerDialog;
import net.torrinia.voiceclock.ViewIds;

final class ConfirmTimeListener implements View.OnClickListener {
	final AlarmFieldClickListener host;
	private final TimePickerDialog timePicker;

	ConfirmTimeListener(AlarmFieldClickListener host, TimePickerDialog timePicker) {
		super();
		this.host = host;
		this.timePicker = timePicker;
	}

	@Override
	public final void onClick(View v) {
		// Needs the fragment's view to exist; the label is searched for only inside the time row.
		TextView tv = (TextView) this.host.fragment.getView().findViewById(ViewIds.layout_time)
				.findViewById(ViewIds.tv_time);
		// Both values are joined as plain numbers, so hour 7 and minute 5 give "7:5".
		tv.setText(timePicker.getHour() + ":" + timePicker.getMinute());
		this.timePicker.dismiss();
	}
}
