/*
 * Records the long-pressed view as the selection and opens its context menu, returning true to
 * consume the press.
 */
package net.torrinia.voiceclock.view;

import android.view.View;

final class SavedTimersLongClickListener implements View.OnLongClickListener {

	final SavedTimersDialog dialog;
	
	SavedTimersLongClickListener(final SavedTimersDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public final boolean onLongClick(View v) {
		dialog.selectedView = v;
		v.showContextMenu();
		return true;
	}

}
