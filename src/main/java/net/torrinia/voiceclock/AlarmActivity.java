/*
 * onCreate reads one alarms row by id into package fields and fills in the name and a zero-padded
 * HH:MM time. It then attaches the dismiss and snooze listeners and starts AlarmRingtonePlayer;
 * stopRinging and the back key only set a flag. With no matching row, including the -1 given when
 * the extra is missing, the screen finishes before any listener or player exists.
 */
package net.torrinia.voiceclock;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

/**
 * Ringing screen of one alarm (extra "id"). It loads the alarms row into the fields that
 * AlarmRingtonePlayer reads, shows the name and time, and starts the player, which finishes the
 * screen when it stops.
 */
public class AlarmActivity extends Activity {
	int alarmId;
	String name;
	String alertUri;
	int volume;
	int crescendo;
	int duration;
	int delay;
	int snoozeMinutes;
	boolean titleIsRingtone;
	/** Vibrate along with the sound: no alarm setting turns it on. */
	boolean vibrate;
	/** Column vibrate bit 0x01: ring even when the ringer mode is not normal. */
	boolean vibrateInRing;
	/** Column vibrate bit 0x10: vibrate only, with no sound and no speech. */
	volatile boolean vibrateOnly;
	/**
	 * volatile, so a flag written on the UI thread is seen by other threads that read it, with no
	 * locking.
	 */
	volatile boolean backPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.alarmActivity);
		alarmId = getIntent().getIntExtra("id", -1);
		AlarmDatabaseHelper databaseHelper = new AlarmDatabaseHelper(this);
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor c = db.query("alarms", null, "_id=?",
				new String[] { String.valueOf(alarmId) }, null, null, null);
		boolean found = c.moveToFirst();
		if (found) {
			name = c.getString(c.getColumnIndex("name"));
			alertUri = c.getString(c.getColumnIndex("alert"));
			volume = c.getInt(c.getColumnIndex("volume"));
			crescendo = c.getInt(c.getColumnIndex("crescendo"));
			duration = c.getInt(c.getColumnIndex("duration"));
			delay = c.getInt(c.getColumnIndex("delay"));
			snoozeMinutes = c.getInt(c.getColumnIndex("snooze"));
			titleIsRingtone = c.getInt(c.getColumnIndex("titleAsRingtone")) == 1;
			int vibrateFlags = c.getInt(c.getColumnIndex("vibrate"));
			// Each nibble is compared whole: 0x11 sets both flags, 0x10 sets only vibrateOnly,
			// 0x01 sets only vibrateInRing, and 0x21 sets neither, since its high nibble is 0x20.
			vibrateOnly = (vibrateFlags & 0xf0) == 16;
			vibrateInRing = (vibrateFlags & 0xf) == 1;
			((TextView) findViewById(ViewIds.alarmName)).setText(name);
			((TextView) findViewById(ViewIds.alarmTime)).setText(String.format("%02d:%02d",
					c.getInt(c.getColumnIndex("hour")), c.getInt(c.getColumnIndex("minutes"))));
		}
		// Cursor, database and helper are closed on both paths, before the not-found exit.
		c.close();
		db.close();
		databaseHelper.close();
		if (!found) {
			finish();
			return;
		}
		findViewById(ViewIds.dismissButton).setOnClickListener(new AlarmDismissListener(this));
		findViewById(ViewIds.snoozeButton).setOnClickListener(new AlarmSnoozeListener(this));
		new AlarmRingtonePlayer(this).start();
	}

	/**
	 * Stops the ringing: the player sees backPressed, releases its resources and finishes the
	 * screen.
	 */
	void stopRinging() {
		backPressed = true;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the screen directly.
		stopRinging();
	}
}
