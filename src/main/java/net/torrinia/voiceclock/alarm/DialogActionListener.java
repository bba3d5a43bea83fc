/*
 * Saves the alarm through the fragment when a dialog button is pressed; which button it was is
 * ignored.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;

final class DialogActionListener implements DialogInterface.OnClickListener {
	final AlarmEditFragment fragment;
	DialogActionListener(AlarmEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dialog-button counterpart of FragmentActionListener; both end in saveAlarm.
		fragment.saveAlarm();
	}
}
