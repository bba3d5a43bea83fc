/*
 * Records the long-pressed row for the delete menu and returns false, so the press is not consumed
 * and the list's context menu still opens.
 */
package net.torrinia.voiceclock.view;

import android.view.View;
import android.widget.AdapterView;

final class SavedTimersItemLongClickListener implements
		AdapterView.OnItemLongClickListener {

	final SavedTimersDialog dialog;
	
	SavedTimersItemLongClickListener(final SavedTimersDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		dialog.selectedView = view;
		return false;
	}

}
