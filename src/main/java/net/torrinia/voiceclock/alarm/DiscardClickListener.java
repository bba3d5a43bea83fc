/*
 * Answers no to the save prompt: it marks the form as saved so the repeated back press is let
 * through, and it leaves without writing anything.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;

final class DiscardClickListener implements
		DialogInterface.OnClickListener {
	final AddReminderFragment fragment;

	DiscardClickListener(AddReminderFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		fragment.saved = true;
		fragment.getActivity().onBackPressed();
	}
}
