package net.torrinia.voiceclock.alarm;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.torrinia.voiceclock.ViewIds;

/**
 * Opens the birthday editor in place of the list screen, on the back stack, so back returns to
 * the list. It passes on the owner's height.
 */
final class AddBirthdayClickListener implements View.OnClickListener {
	final BirthdayWarnFragment owner;

	AddBirthdayClickListener(BirthdayWarnFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		BirthdayEditFragment newBirthdayWarnFragment = new BirthdayEditFragment();
		newBirthdayWarnFragment.setHeight(owner.height);
		FragmentManager manager = owner.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(ViewIds.container, newBirthdayWarnFragment);
		transaction.addToBackStack("newBirthdayWarnFragment");
		transaction.commit();
	}
}
