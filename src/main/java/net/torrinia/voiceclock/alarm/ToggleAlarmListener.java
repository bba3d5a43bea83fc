/*
 * Flips a custom time's enabled checkbox when its row is clicked. It writes the new state to the
 * database row whose id is the view's tag, then reschedules that time.
 */
package net.torrinia.voiceclock.alarm;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

final class ToggleAlarmListener implements View.OnClickListener {
	final CustomTimeListFragment fragment;
	
	ToggleAlarmListener(CustomTimeListFragment fragment) {
		this.fragment = fragment;		
	}

	@Override
	public void onClick(View v) {

		CheckBox checkbox = (CheckBox) v.findViewById(ViewIds.alarmEnabled);
		// The checkbox is flipped here in code, and its new state decides the stored value:
		// checked gives 1, unchecked 0.
		checkbox.setChecked(!checkbox.isChecked());

		AlarmDatabaseHelper mDatabaseHelper = new AlarmDatabaseHelper(fragment.getActivity());
		// The tag holds the row id set when the row was added and is parsed from its string form.
		int timeId = Integer.parseInt(v.getTag().toString());
		ContentValues values = new ContentValues();
		values.put("enabled", checkbox.isChecked() ? 1 : 0);
		mDatabaseHelper.updateTime(timeId, values);
		mDatabaseHelper.close();

		AlarmScheduler.setUserTime(fragment.getActivity(), timeId, true);
	}
}
