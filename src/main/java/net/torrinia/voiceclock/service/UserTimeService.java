/*
 * Reads the times row named by the id extra and decides whether to speak, then closes the
 * database. Before either stopping or playing, it always re-arms the row through
 * AlarmScheduler.setUserTime. Speaking uses VoicePlayer with the current time, and its completion
 * callback stops the service.
 */
package net.torrinia.voiceclock.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Date;

import net.torrinia.tts.SpeechCompleteListener;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.alarm2.AppSettings;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.player.VoicePlayer;

/**
 * A custom time (extra "id", a times row), started by UserTimeReceiver: announces now when the
 * row is enabled, today's weekday bit (Monday 1 .. Sunday 64) is set in daysofweek and the custom
 * times switch is on, then arms the row's next time. Stops itself when the speech ends.
 */
public class UserTimeService extends Service implements SpeechCompleteListener {
	private VoicePlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without the extra the id is -1, no row matches, and speak stays false; setUserTime is
		// still called with that id.
		int id = intent.getIntExtra("id", -1);
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		boolean speak = false;
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("times", null, "_id=?", new String[] { String.valueOf(id) }, null, null, null);
		if (c.moveToFirst()) {
			// This maps Calendar's Sunday 1 to Saturday 7 onto bits 6, 0 to 5. For example, Monday
			// (2) gives bit 0, value 1, and Sunday (1) gives bit 6, value 64.
			int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
			speak = c.getInt(c.getColumnIndex("enabled")) == 1
					&& (c.getInt(c.getColumnIndex("daysofweek")) & (1 << day)) != 0
					&& prefs.getBoolean(getString(StringIds.customTimeEnabledKey), AppSettings.customTimeEnabled);
		}
		c.close();
		db.close();
		helper.close();
		// Re-arming comes before the speak check, so the row keeps its schedule on unselected days
		// and while switched off.
		AlarmScheduler.setUserTime(this, id, false);
		if (!speak) {
			stopSelf();
			return START_NOT_STICKY;
		}
		player = new VoicePlayer(this);
		player.setListener(this);
		player.playDelayed(new Date(), AlarmScheduler.getDisplayFlags(this, prefs), true);
		return START_NOT_STICKY;
	}

	@Override
	public void onSpeechCompleted() {
		stopSelf();
	}
}
