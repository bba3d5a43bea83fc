/*
 * Cancel button handler that closes the saved-countdowns dialog without loading anything.
 */
package net.torrinia.voiceclock.view;

import android.view.View;

final class SavedTimersCancelListener implements View.OnClickListener {

	final SavedTimersDialog dialog;
	
	SavedTimersCancelListener(final SavedTimersDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		dialog.cancel();
	}

}
