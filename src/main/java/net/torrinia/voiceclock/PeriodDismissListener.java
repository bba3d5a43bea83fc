/*
 * Marks the period reminder dismissed on click; the ringtone thread sees backPressed and leaves
 * its loop.
 */
package net.torrinia.voiceclock;

import android.view.View;

final class PeriodDismissListener implements View.OnClickListener {

	final PeriodWarnActivity activity;

	PeriodDismissListener(PeriodWarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.backPressed = true;
	}
}
