/*
 * Click handler that marks a birthday reminder as dismissed by setting backPressed to true on its
 * activity; it never clears the flag.
 */
package net.torrinia.voiceclock;

import android.view.View;
import android.view.View.OnClickListener;

final class BirthdayDismissListener implements OnClickListener {
	final BirthdayWarnActivity activity;
	BirthdayDismissListener(BirthdayWarnActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.backPressed = true;
	}
}
