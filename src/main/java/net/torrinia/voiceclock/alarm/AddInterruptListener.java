/*
 * Click handler that opens an AlarmDatabaseHelper on the fragment's activity, inserts through
 * insertDefaultInterupt, and closes the helper before loadInterrupts runs. Each tap adds one more
 * row, duplicates included.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

/**
 * Adds one default interrupt row, then reloads the list so the new row appears.
 */
final class AddInterruptListener implements View.OnClickListener {
	final InterruptListFragment fragment;

	AddInterruptListener(InterruptListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
				this.fragment.getActivity());
		helper.insertDefaultInterupt();
		helper.close();
		this.fragment.loadInterrupts();
	}
}
