/*
 * Saves the picked end time of one interruption row and refreshes that row's label in place. The
 * list is not reloaded.
 */
package net.torrinia.voiceclock.alarm;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import net.torrinia.calendar.TimePickerDialog;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

final class EndTimePickedListener implements View.OnClickListener {
	final EndTimeClickListener parent;
	private final TimePickerDialog picker;
	private final View row;

	EndTimePickedListener(EndTimeClickListener parent,
			TimePickerDialog picker, View row) {
		this.parent = parent;
		this.picker = picker;
		this.row = row;
	}

	@Override
	public final void onClick(View v) {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
				this.parent.fragment.getActivity());
		ContentValues cv = new ContentValues();
		// Hours and minutes are stored as strings; loadInterrupts converts them back with
		// Integer.parseInt, so they must stay plain numerals.
		cv.put("endH", this.picker.getHour() + "");
		cv.put("endM", this.picker.getMinute() + "");
		// The row's tag carries the database _id assigned in loadInterrupts.
		helper.updateInterupt(
				Integer.parseInt(this.row.getTag().toString()), cv);
		helper.close();
		((TextView) this.row.findViewById(ViewIds.endTimeRow)
				.findViewById(ViewIds.endTimeText)).setText(
				this.picker.getHour() + "点" + this.picker.getMinute() + "分");
		// The label above was set without zero padding, so 7:05 shows as 7点5分, the same format
		// loadInterrupts uses.
		this.picker.dismiss();
	}
}
