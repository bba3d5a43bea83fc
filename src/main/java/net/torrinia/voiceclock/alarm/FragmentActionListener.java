package net.torrinia.voiceclock.alarm;

import android.view.View;

/**
 * Save button of the edit screen: stores the alarm.
 */
final class FragmentActionListener implements View.OnClickListener {
	final AlarmEditFragment fragment;

	FragmentActionListener(AlarmEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.saveAlarm();
	}
}
