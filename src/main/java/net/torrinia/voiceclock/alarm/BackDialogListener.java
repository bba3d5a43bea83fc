package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;

final class BackDialogListener implements DialogInterface.OnClickListener {
	final AlarmEditFragment fragment;

	BackDialogListener(AlarmEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Uses the activity's back handling, not interceptBackPress; needs an attached activity.
		fragment.getActivity().onBackPressed();
	}
}
