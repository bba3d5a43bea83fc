/*
 * Click handler with an empty body, so a click on its view has no effect.
 */
package net.torrinia.voiceclock;

import android.view.View;

final class PeriodNoopListener implements View.OnClickListener {

	final PeriodWarnActivity activity;

	PeriodNoopListener(PeriodWarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	}
}
