/*
 * Handles a fired one-off warn. It loads the row, turns a lunar date into a solar one, and opens
 * WarnActivity when the current time falls in the stored year, month, day and hour. A per-id
 * preference holds the date already shown, so a repeat firing within that hour is skipped unless
 * it lands on the stored minute.
 */
package net.torrinia.voiceclock.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import net.torrinia.calendar.LunarDate;
import net.torrinia.calendar.SolarDate;
import net.torrinia.voiceclock.WarnActivity;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public class WarnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", -1);
        AlarmScheduler.writeLog("WarnReceiver id=" + id);
        String prompt = intent.getStringExtra("type");

        AlarmDatabaseHelper databaseHelper = new AlarmDatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // A missing id (-1) matches no row, so nothing is shown.
        Cursor cursor = database.query("warns", null, "_id=" + id, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int year = cursor.getInt(cursor.getColumnIndex("year"));
                int month = cursor.getInt(cursor.getColumnIndex("month"));
                int day = cursor.getInt(cursor.getColumnIndex("day"));
                int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                int minute = cursor.getInt(cursor.getColumnIndex("minute"));
                boolean isLunar = cursor.getInt(cursor.getColumnIndex("lunar")) == 1;
                // Unlike the birthday and period receivers, the lunar date keeps its own stored
                // year rather than today's lunar year, so it names one fixed day.
                if (isLunar)
                {
                	LunarDate ldate = new LunarDate(year, month + 1, day);
                	SolarDate sdate = ldate.toSolar();
                	year = sdate.year;
                	month = sdate.month - 1;
                	day = sdate.day;
                }
                Calendar now = Calendar.getInstance();
                // The whole hour counts: with hour 8 and minute 30, firings from 8:00 through 8:59
                // on that date pass, while 9:00 does not.
                boolean ok = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month
                        && now.get(Calendar.DATE) == day && now.get(Calendar.HOUR_OF_DAY) == hour;
                if (ok) {
                    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    // already shown for this date
                    boolean despire = false;
                    // A firing at the stored minute always shows the warn; in the example, a
                    // firing at 8:45 shows it only if this date is not yet recorded.
                    if (now.get(Calendar.MINUTE) != minute) {
                        String[] s = prefs.getString("CustomWarnDespire" + id, "").split("#");
                        if (s != null && s.length == 3) {
                            // Compares against the target date after any lunar conversion, with a
                            // 0-based month; an unset entry splits to length 1, so despire stays
                            // false.
                            despire = (day + "").equals(s[2]) && (month + "").equals(s[1]) && (year + "").equals(s[0]);
                        }
                    }
                    if (!despire) {
                        Intent intent2 = new Intent(context, WarnActivity.class);
                        intent2.putExtra("id", id);
                        intent2.putExtra("type", prompt);
                        intent2.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                        AlarmScheduler.writeLog(DateFormat.format("yyyyMMdd hh:mm:ss", new Date()) + "::WarnActivity start(" + year + "#" + month + "#" + day + "#" + hour + "#" + minute + ")");
                        SharedPreferences.Editor editor = prefs.edit();
                        // Written after the activity start; commit is synchronous, so the record
                        // exists before the receiver returns.
                        editor.putString("CustomWarnDespire" + id, year + "#" + month + "#" + day);
                        editor.commit();
                    }
                } else {
                    // Reached when the date or hour differs; the warn is only logged.
                    Log.i("WarnReceiver", "Warn is expire.");
                }
            }
            cursor.close();
        }
        database.close();
        databaseHelper.close();
    }
}
