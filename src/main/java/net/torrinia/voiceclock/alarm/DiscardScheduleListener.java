package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;

/**
 * Writes nothing; marking saved lets the re-issued back press pass through interceptBackPress and
 * leave the editor.
 */
final class DiscardScheduleListener implements
		DialogInterface.OnClickListener {
	final ScheduleEditFragment fragment;

	DiscardScheduleListener(
			ScheduleEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.fragment.saved = true;
		this.fragment.getActivity().onBackPressed();
	}
}
