package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

/**
 * Adds one default interrupt row, then reloads the list so the new row appears.
 */
final class ClearInterruptsListener implements View.OnClickListener {
	final InterruptListFragment fragment;

	ClearInterruptsListener(InterruptListFragment fragment) {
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
