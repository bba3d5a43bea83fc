/*
 * After a device boot, re-arms everything the app schedules: first the chime when it is enabled,
 * then alarms, user times, warns, birthday warns and period warns. It finishes by preparing speech
 * through AlarmScheduler.initSpeech.
 */
package net.torrinia.voiceclock.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.torrinia.voiceclock.alarm2.AppSettings;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.StringIds;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the system drops AlarmManager alarms on reboot, so this is
        // where they are armed again.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            // AppSettings.chimeEnabled is the default when the preference has never been saved.
            boolean chimeEnabled = prefs.getBoolean(context.getString(StringIds.chimeEnabledKey), AppSettings.chimeEnabled);
            if (chimeEnabled)
                AlarmScheduler.setChime(context,
                        true,
                        prefs.getString(context.getString(StringIds.chimeIntervalKey), AppSettings.chimeInterval),
                        false);

            // These re-arm calls run whether or not the chime is enabled.
            AlarmScheduler.rescheduleAlarms(context);
            AlarmScheduler.rescheduleUserTimes(context);
            AlarmScheduler.rescheduleWarns(context);
            AlarmScheduler.rescheduleBirthdayWarns(context);
            AlarmScheduler.reschedulePeriodWarns(context);
            AlarmScheduler.initSpeech(context);
        }
    }
}
