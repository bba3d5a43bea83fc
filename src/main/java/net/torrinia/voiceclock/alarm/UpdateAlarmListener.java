/*
 * Saves an edited time for the fragment's selected alarm. It writes hour, minutes and days from
 * the picker to the database, reschedules the alarm, refreshes the selected row's time and days
 * text, then dismisses the picker. Both selectedAlarmId and selectedView must already be set on
 * the fragment.
 */
package net.torrinia.voiceclock.alarm;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import net.torrinia.calendar.TimeSelectDialog;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

final class UpdateAlarmListener implements View.OnClickListener {
	final CustomTimeListFragment fragment;
	private final TimeSelectDialog picker;
	
	UpdateAlarmListener(CustomTimeListFragment fragment, TimeSelectDialog picker) {
		this.fragment = fragment;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		AlarmDatabaseHelper mDatabaseHelper = new AlarmDatabaseHelper(fragment.getActivity());
		ContentValues values = new ContentValues();
		values.put("hour", picker.getHour());
		values.put("minutes", picker.getMinutes());
		values.put("daysofweek", picker.getDaysOfWeek());
		// Only hour, minutes and daysofweek change; enabled and alarmtime keep their stored
		// values.
		mDatabaseHelper.updateTime(fragment.selectedAlarmId, values);
		mDatabaseHelper.close();

		AlarmScheduler.setUserTime(fragment.getActivity(), fragment.selectedAlarmId, true);
		
		TextView time = (TextView) fragment.selectedView.findViewById(ViewIds.alarmTime);
		// Minutes are padded to two digits, so hour 7 and minute 5 show as 7:05.
		String timeStr = String.format("%d:%02d", picker.getHour(), picker.getMinutes());
		time.setText(timeStr);
		
		TextView days = (TextView) fragment.selectedView.findViewById(ViewIds.alarmDays);
		
		String daysofweekStr = CustomTimeListFragment.formatDays(picker.getDaysOfWeek());
		days.setText(daysofweekStr);
		
		picker.dismiss();
	}
}
