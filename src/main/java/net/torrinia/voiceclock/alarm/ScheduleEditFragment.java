/*
 * Builds the schedule-reminder editor: it inflates the layout, wires the back and save buttons,
 * and guards back presses with a save-or-discard prompt. The saved flag connects them: the save
 * and discard listeners set it before re-issuing the back press, and onAttach clears it.
 */
package net.torrinia.voiceclock.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

public final class ScheduleEditFragment extends BaseFragment {
	/**
	 * Written by SaveScheduleClickListener, SaveScheduleDialogListener and
	 * DiscardScheduleListener, which is why it is package-private.
	 */
	boolean saved = false;

	// Returns true when the back press is consumed by the save prompt.
	@Override
	public final boolean interceptBackPress() {
		// After a save or discard, false lets the re-issued back press through without a second
		// prompt.
		if (this.saved) {
			return false;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage("是否保存提醒？");
			builder.setNegativeButton("否", new DiscardScheduleListener(
					this));
			builder.setPositiveButton("是",
					new SaveScheduleDialogListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
			// Returning true consumes this back press; the activity will not pop the fragment
			// until a dialog button presses back again.
			return true;
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		v.findViewById(ViewIds.backButton).setOnClickListener(
				this.backListener);
		v.findViewById(ViewIds.saveButton).setOnClickListener(
				new SaveScheduleClickListener(this));
		this.loadAdBanner();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cleared on each attach so a reused instance starts unsaved.
		this.saved = false;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.scheduleEdit,
				container, false);
	}
}
