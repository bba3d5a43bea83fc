/*
 * Confirm handler for the reminder picker: it turns the dialog's whole seconds and title into a
 * TimerEntry, adds it to the countdown's sorted set, redraws the list and closes the dialog.
 */
package net.torrinia.voiceclock.view;

import android.view.View;

import net.torrinia.voiceclock.view.reminder.TimerEntry;

final class AddEntryClickListener implements View.OnClickListener {

	final DaojishiView view;
	private final DurationPickerDialog dialog;
	
	AddEntryClickListener(final DaojishiView view, final DurationPickerDialog dialog){
		super();
		this.view = view;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		view.entries.add(new TimerEntry(dialog.getDurationSeconds(),dialog.getTitle()));
		view.refreshEntries();
		dialog.dismiss();
	}

}
