/*
 * Deletes one interruption row, identified by the tag on its list row, and then rebuilds the whole
 * list from the database.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

final class DeleteInterruptListener implements View.OnClickListener {
	final InterruptListFragment fragment;
	private final View row;

	DeleteInterruptListener(InterruptListFragment fragment,
			View row) {
		this.fragment = fragment;
		this.row = row;
	}

	@Override
	public final void onClick(View v) {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
				this.fragment.getActivity());
		// The row tag is the _id that loadInterrupts stored; parseInt of its string form recovers
		// the key.
		helper.deleteInterupt(
				Integer.parseInt(this.row.getTag().toString()));
		helper.close();
		// A full reload removes the deleted row's view, because no view is removed here directly.
		this.fragment.loadInterrupts();
	}
}
