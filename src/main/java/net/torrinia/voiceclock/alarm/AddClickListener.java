/*
 * Handles a click on the list screen's add control by swapping the add form into the shared
 * container and pushing that swap onto the back stack, so a back press pops it and the list
 * returns.
 */
package net.torrinia.voiceclock.alarm;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.torrinia.voiceclock.ViewIds;

/**
 * Opens the add form in place of the list screen.
 */
final class AddClickListener implements View.OnClickListener {
	final ReminderListFragment fragment;

	AddClickListener(ReminderListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AddReminderFragment f = new AddReminderFragment();
		FragmentTransaction transaction = fragment.getFragmentManager()
				.beginTransaction();
		transaction.replace(ViewIds.container, f);
		transaction.addToBackStack("DaojishiFragment");
		transaction.commit();
	}
}
