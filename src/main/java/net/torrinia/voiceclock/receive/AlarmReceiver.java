/*
 * Handles a fired alarm broadcast for one alarm row. If the row is enabled, it re-arms the same
 * alarm for tomorrow at its stored hour and minute. If today's bit is set in the weekday mask, it
 * opens AlarmActivity. Because the alarm is armed every day and filtered by the mask, one
 * broadcast chain covers any set of weekdays.
 */
package net.torrinia.voiceclock.receive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;

import net.torrinia.voiceclock.AlarmActivity;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", -1);
		AlarmScheduler.writeLog("AlarmReceiver id=" + id);

		AlarmDatabaseHelper databaseHelper = new AlarmDatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		Cursor c = database.query("alarms", new String[] { "enabled", "daysofweek", "hour", "minutes" }, "_id=" + id, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				boolean enabled = c.getInt(c.getColumnIndex("enabled")) == 1;
				int hour = c.getInt(c.getColumnIndex("hour"));
				int minute = c.getInt(c.getColumnIndex("minutes"));
				int daysOfWeek = c.getInt(c.getColumnIndex("daysofweek"));
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(System.currentTimeMillis());
				// Monday = 1 ... Sunday = 7
				int nowDayOfWeek = now.get(Calendar.DAY_OF_WEEK);
				// Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7 numbering: Sunday
				// 1 becomes 7, Monday 2 becomes 1 and Saturday 7 becomes 6.
				nowDayOfWeek = (nowDayOfWeek > 1) ? nowDayOfWeek - 1 : 7;
				if (enabled) {
					Log.e("AlarmReceiver", "enabled");
					// schedule the same alarm for tomorrow
					now.add(Calendar.DATE, 1);
					now.set(Calendar.HOUR_OF_DAY, hour);
					now.set(Calendar.MINUTE, minute);
					now.set(Calendar.SECOND, 0);
					now.set(Calendar.MILLISECOND, 0);
					Intent postIntent = new Intent(context, AlarmReceiver.class);
					postIntent.putExtra("id", id);
					// Request code id with FLAG_CANCEL_CURRENT replaces any earlier pending
					// broadcast built for the same id.
					PendingIntent sender = PendingIntent.getBroadcast(context, id, postIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager am;
					am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), sender);
				}
				// Subtraction binds tighter than the shift, so bit nowDayOfWeek-1 is tested:
				// Monday is bit 0 and Sunday bit 6. With mask 31, a Saturday (6) tests bit 5 and
				// opens nothing.
				if (((daysOfWeek >> nowDayOfWeek - 1) & 1) == 1) {
					Intent nextIntent = new Intent(context, AlarmActivity.class);
					nextIntent.putExtra("id", id);
					nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(nextIntent);
				}
			}
			c.close();
		}
		database.close();
		databaseHelper.close();
	}
}
