/*
 * onStartCommand fixes the slot to speak: now, or in mode 1 the interval boundary nearest to now.
 * It then posts the service itself as a Runnable on a Handler for that moment. run checks the
 * quiet periods and the ringer option, then either stops or plays the slot through VoicePlayer,
 * whose completion callback stops the service. The slot and handler fields are shared between
 * these calls, and onDestroy removes any run still pending.
 */
package net.torrinia.voiceclock.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Handler;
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
 * The chime, started by TimeReceiver: announces the time with the zd1 chime clip first, unless
 * the do-not-disturb switch is on and the slot lies in a stored period. In play mode 1 the
 * receiver fires early, so the service waits for the nearest slot and speaks at it. Stops itself
 * when the speech ends.
 */
public class TimeService extends Service implements SpeechCompleteListener, Runnable {
	private VoicePlayer player;
	private Handler handler;
	private Date slot;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		Calendar c = Calendar.getInstance();
		if (prefs.getInt(getString(StringIds.chimeModeKey), AppSettings.chimeMode) == 1) {
			// the nearest slot of the interval; the receiver fires a fraction of it early
			int interval = Integer.parseInt(prefs.getString(getString(StringIds.chimeIntervalKey), AppSettings.chimeInterval));
			// The interval is in minutes, so 15 gives a step of 900000 ms.
			long step = interval * 60 * 1000L;
			long now = c.getTimeInMillis();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// Adding half a step before the integer division rounds to the nearest boundary since
			// midnight, with a tie going up. For example, 10:07:40 is 36460000 ms; adding 450000
			// and dividing by 900000 gives 41, and 41 × 900000 ms is 10:15.
			c.setTimeInMillis(c.getTimeInMillis() + (now - c.getTimeInMillis() + step / 2) / step * step);
		}
		slot = c.getTime();
		if (handler == null) {
			// The handler is created on the first start and reused by later starts of the same
			// instance.
			handler = new Handler();
		}
		// Removing any pending run before posting keeps at most one run queued, so a second start
		// replaces the first one's timer.
		handler.removeCallbacks(this);
		// When rounding lands in the past, for example 10:07:20 rounding to 10:00, the delay is
		// clamped to 0 and the service speaks at once.
		handler.postDelayed(this, Math.max(0, slot.getTime() - System.currentTimeMillis()));
		return START_NOT_STICKY;
	}

	/**
	 * Speaks at the slot, or stops silent inside a do-not-disturb period or, when the option is
	 * on, outside the normal ringer mode.
	 */
	@Override
	public void run() {
		SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		boolean followRinger = prefs.getBoolean(getString(StringIds.followRingerModeKey), false);
		// && binds tighter than ||, so the ringer mode is only queried when followRinger is on.
		if (isInterrupted(prefs, slot) || followRinger && ((AudioManager) getSystemService(AUDIO_SERVICE))
				.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			AlarmScheduler.writeLog("TimeService:keepSlience");
			stopSelf();
			return;
		}
		player = new VoicePlayer(this);
		player.setListener(this);
		player.playDelayed(slot, AlarmScheduler.getDisplayFlags(this, prefs), true);
	}

	/**
	 * Whether the interrupt switch is on and time lies in a stored period; a period whose end is
	 * before its start crosses midnight.
	 */
	private boolean isInterrupted(SharedPreferences prefs, Date time) {
		if (!prefs.getBoolean(getString(StringIds.interruptPrefKey), AppSettings.interruptEnabled)) {
			return false;
		}
		// The time becomes minutes since midnight, so 23:30 is 1410.
		int now = time.getHours() * 60 + time.getMinutes();
		boolean inside = false;
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("interupt", null, null, null, null, null, null);
		// The loop stops at the first period that contains the time.
		while (!inside && c.moveToNext()) {
			int start = Integer.parseInt(c.getString(c.getColumnIndex("startH"))) * 60
					+ Integer.parseInt(c.getString(c.getColumnIndex("startM")));
			int end = Integer.parseInt(c.getString(c.getColumnIndex("endH"))) * 60
					+ Integer.parseInt(c.getString(c.getColumnIndex("endM")));
			// For the default 23:00–7:00 period, start is 1380 and end is 420, so the wrapped
			// branch applies: 6:59 (419) is inside and 7:00 (420) is not.
			inside = start <= end ? now >= start && now < end : now >= start || now < end;
		}
		c.close();
		db.close();
		helper.close();
		return inside;
	}

	@Override
	public void onSpeechCompleted() {
		stopSelf();
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Without this, a run still queued could fire after the service has been destroyed.
			handler.removeCallbacks(this);
		}
		super.onDestroy();
	}
}
