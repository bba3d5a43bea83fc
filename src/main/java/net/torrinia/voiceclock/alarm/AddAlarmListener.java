/*
 * Opens a time picker when the add button is clicked and gives it a SaveNewAlarmListener, which
 * stores the chosen time once the picker is confirmed.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.calendar.TimeSelectDialog;

final class AddAlarmListener implements View.OnClickListener {
	final CustomTimeListFragment fragment;

	AddAlarmListener(CustomTimeListFragment fragment) {
		this.fragment = fragment;		
	}

	@Override
	public void onClick(View v) {
		TimeSelectDialog picker = new TimeSelectDialog(fragment.getActivity());
		picker.show();
		picker.setOnConfirmListener(new SaveNewAlarmListener(this, picker));
	}
}
