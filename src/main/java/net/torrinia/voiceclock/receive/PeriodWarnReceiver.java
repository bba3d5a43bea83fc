/*
 * Handles a fired period warn. It loads the row, derives the target date, and decides by the row's
 * type whether today matches, opening PeriodWarnActivity at most once per calendar day per id.
 * Type 0 and unknown types match month and day, type 1 the day of month, type 2 the weekday, and
 * type 3 every day. On a match, today is recorded and AlarmScheduler.setPeriodWarn is called
 * before the activity starts.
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
import net.torrinia.voiceclock.PeriodWarnActivity;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public class PeriodWarnReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", -1);
		AlarmScheduler.writeBackupLog("PeriodWarnReceiver id=" + id);
		String prompt = intent.getStringExtra("type");
		AlarmDatabaseHelper databaseHelper = new AlarmDatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		Cursor cursor = database.query("period_warns_V4", null, "_id=" + id, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int month = cursor.getInt(cursor.getColumnIndex("month"));
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				int hour = cursor.getInt(cursor.getColumnIndex("hour"));
				int minute = cursor.getInt(cursor.getColumnIndex("minute"));
				int periodType = cursor.getInt(cursor.getColumnIndex("type"));
				boolean isLunar = cursor.getInt(cursor.getColumnIndex("lunar")) == 1;
				// The weekday for type 2 is the stored date's, read as lunar or solar by the lunar
				// flag before year, month and day are replaced. It is compared directly with
				// Calendar.DAY_OF_WEEK.
				LunarDate ldate = new LunarDate(year, month + 1, day);
				int weekday = isLunar ? ldate.getWeekday() : new SolarDate(year, month + 1, day).getWeekday();
				if (isLunar) {
					// This year's day lies in today's lunar year, and a monthly day in today's lunar month.
					Calendar today = Calendar.getInstance();
					LunarDate lunarToday = new SolarDate(today.get(Calendar.YEAR),
							today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)).toLunar();
					// Example: lunar day 15 with type 1 becomes the solar date of the 15th in the
					// current lunar month, which case 1 then compares with today.
					SolarDate sdate = new LunarDate(lunarToday.year, periodType == 1 ? lunarToday.month : month + 1, day).toSolar();
					year = sdate.year;
					month = sdate.month - 1;
					day = sdate.day;
				}
				Calendar now = Calendar.getInstance();
				boolean ok = false;
				SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
				// already shown today
				boolean despire = false;
				// This blocks every firing once today is recorded, whatever the minute. The record
				// is year#month#date#weekday of today, not of the target. An unset entry splits to
				// length 1, so despire stays false.
				String[] s = prefs.getString("PeriodWarnDespire" + id, "").split("#");
				if (s != null && s.length == 4) {
					despire = (now.get(Calendar.DATE) + "").equals(s[2]) && (now.get(Calendar.MONTH) + "").equals(s[1])
							&& (now.get(Calendar.YEAR) + "").equals(s[0]);
				}
				// Year, hour and minute are never compared; they only reach the logs.
				switch (periodType) {
				// An unknown type falls through to the month-and-day check of case 0.
				default:
				case 0:
					ok = !despire && now.get(Calendar.MONTH) == month && now.get(Calendar.DATE) == day;
					break;
				case 1:
					ok = !despire && now.get(Calendar.DATE) == day;
					break;
				case 2:
					// Only the weekday taken from the stored date matters here; the converted
					// month and day are unused for this type.
					ok = !despire && now.get(Calendar.DAY_OF_WEEK) == weekday;
					break;
				case 3:
					// Type 3 matches on any day, so it is limited only by the once-per-day record.
					ok = !despire;
					break;
				}
				// The record and setPeriodWarn come before the activity starts, so a repeat
				// broadcast the same day finds today recorded.
				if (ok) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("PeriodWarnDespire" + id,
							now.get(Calendar.YEAR) + "#" + now.get(Calendar.MONTH) + "#" + now.get(Calendar.DATE) + "#" + now.get(Calendar.DAY_OF_WEEK));
					editor.commit();
					AlarmScheduler.setPeriodWarn(context, id, false);
				}
				if (ok) {
					AlarmScheduler.writeBackupLog("PeriodWarnReceiver start1(" + year + "#" + month + "#" + day + "#" + hour + "#" + minute + ")");
					Intent intent2 = new Intent(context.getApplicationContext(), PeriodWarnActivity.class);
					intent2.putExtra("id", id);
					intent2.putExtra("type", prompt);
					intent2.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent2);
					AlarmScheduler.writeBackupLog("PeriodWarnReceiver start2(" + year + "#" + month + "#" + day + "#" + hour + "#" + minute + ")");
				} else {
					AlarmScheduler.writeBackupLog("PeriodWarnReceiver Despire(" + year + "#" + month + "#" + day + "#" + hour + "#" + minute + ")");
				}
			}
			cursor.close();
		}
		database.close();
		databaseHelper.close();
	}
}
