package net.torrinia.voiceclock.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.service.UserTimeService;
import net.torrinia.voiceclock.StringIds;

public class UserTimeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmScheduler.writeLog("UserTimeReceiver");
		// The id is forwarded to the service unchanged, and is -1 when the extra is absent.
		int id = intent.getIntExtra("id", -1);

		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// when the option is on, only speak while the ringer is in normal mode
		boolean followRinger = prefs.getBoolean(context.getString(StringIds.followRingerModeKey), false);
		// The ringer mode is read only when the option is on.
		boolean ringerNormal = (followRinger) && (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
		// If the ringer is not normal, nothing is spoken and the time is only re-armed here.
		if (!followRinger || ringerNormal) {
			Intent timeIntent = new Intent(context, UserTimeService.class);
			timeIntent.putExtra("id", id);
			context.startService(timeIntent);
		} else {
			AlarmScheduler.setUserTime(context, id, false);
		}
	}
}
