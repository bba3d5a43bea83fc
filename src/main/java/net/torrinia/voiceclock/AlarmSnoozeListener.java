/*
 * Snooze button of AlarmActivity. It keeps only the activity, to read its alarmId and to stop its
 * ringing.
 */
package net.torrinia.voiceclock;

import android.view.View;
import android.view.View.OnClickListener;

import net.torrinia.voiceclock.alarm2.AlarmScheduler;

/**
 * Snooze button.
 */
final class AlarmSnoozeListener implements OnClickListener
{
	final AlarmActivity activity;
	AlarmSnoozeListener(AlarmActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Schedules the snooze for this alarm id first, then runs the same step as dismiss.
		AlarmScheduler.snoozeAlarm(activity.getApplicationContext(), activity.alarmId);
		activity.stopRinging();
	}
}
