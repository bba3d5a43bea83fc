/*
 * Handles the chime broadcast. In chime mode 1 it only starts TimeService. Otherwise it starts
 * TimeService unless the follow-ringer option is on and the ringer is not normal. Off the
 * quarter-hour marks, it also calls AlarmScheduler.scheduleChime with the interval and a negative
 * minute offset.
 */
package net.torrinia.voiceclock.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import java.util.Date;

import net.torrinia.voiceclock.alarm2.AppSettings;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.service.TimeService;
import net.torrinia.voiceclock.StringIds;

public class TimeReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler.writeLog("TimeReceiver");

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Mode 1 returns before scheduleChime, so no offset is computed on that path.
        if (prefs.getInt(context.getString(StringIds.chimeModeKey), AppSettings.chimeMode) == 1) {
            AlarmScheduler.writeLog("Start Service");
            Intent timeIntent = new Intent(context, TimeService.class);
            context.startService(timeIntent);
            return;
        }

        // when the option is on, only chime while the ringer is in normal mode
        boolean followRinger = prefs.getBoolean(context.getString(StringIds.followRingerModeKey), false);
        // The audio service is read only when followRinger is true, because && stops at a false
        // left side.
        boolean ringerNormal = (followRinger) && (((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        if (!followRinger || ringerNormal) {
            Intent timeIntent = new Intent(context, TimeService.class);
            context.startService(timeIntent);

            Date date = new Date();
            int minutes = date.getMinutes();
            // At minutes 0, 15, 30 or 45, no offset is passed on.
            if (minutes == 0 || minutes == 15 || minutes == 30 || minutes == 45)
                return;

            // The interval preference must be a positive integer string: parseInt throws on other
            // text and % throws on zero.
            int interval = Integer.parseInt(prefs.getString(context.getString(StringIds.chimeIntervalKey), AppSettings.chimeInterval));
            int timeOffset = minutes % interval;

            // Worked example: interval 30 at minute 47 gives 47 % 30 = 17, which is passed as -17;
            // interval 60 at minute 10 gives -10.
            timeOffset = -timeOffset;
            AlarmScheduler.scheduleChime(context, interval, timeOffset);

            AlarmScheduler.writeLog("报时延迟：" + timeOffset);
        } else {
            AlarmScheduler.writeLog("TimeReceiver:keepSlience");
        }
    }
}
