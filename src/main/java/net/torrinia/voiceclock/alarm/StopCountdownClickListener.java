package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;

import net.torrinia.voiceclock.ViewIds;

/**
 * The "yes" button stops the countdown as the reset button does, sets backConfirmed and issues the
 * back press again.
 */
final class StopCountdownClickListener implements DialogInterface.OnClickListener {
	final CountdownFragment owner;

	StopCountdownClickListener(CountdownFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.countdownView.findViewById(ViewIds.resetButton).performClick();
		owner.backConfirmed = true;
		owner.getActivity().onBackPressed();
	}
}
