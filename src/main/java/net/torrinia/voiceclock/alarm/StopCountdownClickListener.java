package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;

/**
 * The "yes" button sets backConfirmed and issues the back press again.
 */
final class StopCountdownClickListener implements DialogInterface.OnClickListener {
	final CountdownFragment owner;

	StopCountdownClickListener(CountdownFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.backConfirmed = true;
		owner.getActivity().onBackPressed();
	}
}
