/*
 * Handles a fired birthday broadcast. It loads the row, maps a lunar birthday onto this year's
 * solar date, and opens BirthdayWarnActivity if today has that month and day. A per-id preference
 * entry records the date shown, and after showing, AlarmScheduler.setBirthdayWarn is called for
 * the id.
 */
package net.torrinia.voiceclock.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import net.torrinia.calendar.LunarDate;
import net.torrinia.calendar.SolarDate;
import net.torrinia.voiceclock.BirthdayWarnActivity;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public class BirthdayWarnReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", -1);
		AlarmScheduler.writeBackupLog("BirthdayWarnReceiver id=" + id);
		String prompt = intent.getStringExtra("type");
		AlarmDatabaseHelper databaseHelper = new AlarmDatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		Cursor cursor = database.query("birthday_warns", null, "_id=" + id, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int month = cursor.getInt(cursor.getColumnIndex("month"));
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				int hour = cursor.getInt(cursor.getColumnIndex("hour"));
				int minute = cursor.getInt(cursor.getColumnIndex("minute"));
				boolean isLunar = cursor.getInt(cursor.getColumnIndex("lunar")) == 1;
				// Month is 0-based like Calendar.MONTH. LunarDate takes a 1-based month, hence +1
				// going in and -1 coming out. This year's birthday lies in today's lunar year.
				if (isLunar) {
					Calendar today = Calendar.getInstance();
					LunarDate ldate = new LunarDate(new SolarDate(today.get(Calendar.YEAR),
							today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)).toLunar().year, month + 1, day);
					SolarDate sdate = ldate.toSolar();
					year = sdate.year;
					month = sdate.month - 1;
					day = sdate.day;
				}
				Calendar now = Calendar.getInstance();
				// The stored year and hour are not compared, so a solar birthday matches every
				// year on its month and day; hour and minute appear only in logs and in the minute
				// test below.
				boolean ok = now.get(Calendar.MONTH) == month && now.get(Calendar.DATE) == day;
				if (ok) {
					SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

					// already shown today
					boolean despire = false;
					// At the stored minute the warn is always shown; a firing at any other minute,
					// such as a re-arm later the same day, is skipped once this date is already
					// recorded.
					if (now.get(Calendar.MINUTE) != minute) {
						String[] s = prefs.getString("BirthdayWarnDespire" + id, "").split("#");
						// An unset entry splits into one empty string, so the length is not 3 and
						// despire stays false. The record holds year#month#day with a 0-based
						// month, e.g. month 4 day 12 is stored as <year>#4#12.
						if (s != null && s.length == 3) {
							despire = (day + "").equals(s[2]) && (month + "").equals(s[1]) && (now.get(Calendar.YEAR) + "").equals(s[0]);
						}
					}
					if (!despire) {
						AlarmScheduler.writeBackupLog("BirthdayWarnActivity start1(" + year + "#" + month + "#" + day + "#" + hour + "#" + minute + ")");
						// The application context plus FLAG_ACTIVITY_NEW_TASK lets a receiver
						// start an activity outside any task.
						Intent intent2 = new Intent(context.getApplicationContext(), BirthdayWarnActivity.class);
						intent2.putExtra("id", id);
						intent2.putExtra("type", prompt);
						intent2.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent2);
						
						AlarmScheduler.writeBackupLog("BirthdayWarnActivity start2(" + year + "#" + month + "#" + day + "#" + hour + "#" + minute + ")");

						// Written after the activity start; commit writes synchronously, so the
						// record exists before setBirthdayWarn runs and before the receiver
						// returns.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("BirthdayWarnDespire" + id, now.get(Calendar.YEAR) + "#" + month + "#" + day);
						editor.commit();
						AlarmScheduler.setBirthdayWarn(context, id, false);
					} else {
						AlarmScheduler.writeBackupLog("BirthdayWarnDespire(" + year + "#" + month + "#" + day + "#" + hour + "#" + minute + ")");
					}
				}
			}
			cursor.close();
		}
		database.close();
		databaseHelper.close();
	}
}
