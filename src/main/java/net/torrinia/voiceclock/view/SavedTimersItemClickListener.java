/*
 * Records the tapped row as the dialog's selection, which readEntry reads when the confirm button
 * is pressed.
 */
package net.torrinia.voiceclock.view;

import android.view.View;
import android.widget.AdapterView;

final class SavedTimersItemClickListener implements AdapterView.OnItemClickListener {

	final SavedTimersDialog dialog;
	
	SavedTimersItemClickListener(final SavedTimersDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		dialog.selectedView = view;
	}

}
