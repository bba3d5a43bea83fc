/*
 * Click handler with an empty body, so a view it is set on takes clicks without any effect.
 */
package net.torrinia.voiceclock;

import android.view.View;
import android.view.View.OnClickListener;

final class BirthdayEmptyClickListener implements OnClickListener {
	final BirthdayWarnActivity activity;
	BirthdayEmptyClickListener(BirthdayWarnActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
	}
}
