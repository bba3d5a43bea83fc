/*
 * Cancel button handler that cancels the reminder picker, so no entry is added.
 */
package net.torrinia.voiceclock.view;

import android.view.View;

final class DurationDialogCancelListener implements View.OnClickListener {

	final DurationPickerDialog dialog;
	
	DurationDialogCancelListener(final DurationPickerDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		dialog.cancel();
	}

}
