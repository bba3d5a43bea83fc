/*
 * Handles the 否 button of the countdown's back-press dialog by doing nothing, so the dialog closes
 * and counting goes on.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;

final class CancelCountdownClickListener implements DialogInterface.OnClickListener {
	final CountdownFragment owner;

	CancelCountdownClickListener(CountdownFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 继续计时，不返回
	}
}
