/*
 * Creates seven tables in onCreate the first time alarms.db is opened. It wraps them in count,
 * insert, update and delete calls keyed on _id. The four private helpers do all the work, and the
 * public methods only choose the table name. Each helper fetches the database with
 * getWritableDatabase, which SQLiteOpenHelper keeps open and reuses until close. A caller can
 * therefore make several calls and close once.
 */
package net.torrinia.voiceclock.database;

import java.util.TreeSet;

import net.torrinia.voiceclock.view.reminder.TimerEntry;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.DatabaseUtils;

/**
 * Stores alarms, custom times, reminders, birthdays, anniversaries, quiet periods (interupt) and
 * saved countdowns (djs). Every method opens the database through this helper; callers close the
 * helper.
 */
public class AlarmDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "alarms.db";
	/**
	 * onCreate runs only when the database file does not exist yet, and onUpgrade does nothing.
	 * Changing the CREATE statements therefore alters nothing on a device that already has the
	 * file.
	 */
	private static final int DATABASE_VERSION = 1;

	public AlarmDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY AUTOINCREMENT, alarmtime INTEGER, enabled INTEGER, name TEXT, hour INTEGER, minutes INTEGER, daysofweek INTEGER, snooze INTEGER, duration INTEGER, vibrate INTEGER, alert TEXT, volume INTEGER, crescendo INTEGER, delay INTEGER, titleAsRingtone INTEGER)");
		db.execSQL("CREATE TABLE times (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minutes INTEGER, daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER)");
		// The prefix is left without its closing parenthesis so that each table closes it.
		// period_warns_V4 appends its type column first.
		String warnColumns = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, year INTEGER, month INTEGER, day INTEGER, hour INTEGER, minute INTEGER, lunar INTEGER";
		db.execSQL("CREATE TABLE warns " + warnColumns + ")");
		db.execSQL("CREATE TABLE birthday_warns " + warnColumns + ")");
		db.execSQL("CREATE TABLE period_warns_V4 " + warnColumns + ", type INTEGER)");
		// The period bounds are TEXT columns, so they hold strings such as "23" that readers must
		// parse.
		db.execSQL("CREATE TABLE interupt (_id INTEGER PRIMARY KEY AUTOINCREMENT, startH TEXT, startM TEXT, endH TEXT, endM TEXT)");
		db.execSQL("CREATE TABLE djs (_id INTEGER PRIMARY KEY AUTOINCREMENT, t INTEGER, warnTimes TEXT, title TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private int count(String table) {
		// queryNumEntries runs a COUNT(*) on the table; the long result is cast to int.
		return (int) DatabaseUtils.queryNumEntries(getWritableDatabase(), table);
	}

	private long insert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return getWritableDatabase().insert(table, null, values);
	}

	private int update(String table, int id, ContentValues values) {
		// The id is bound as an argument. The result is the number of rows changed, which is 0
		// when no row has that _id.
		return getWritableDatabase().update(table, values, "_id=?",
				new String[] { String.valueOf(id) });
	}

	private int delete(String table, int id) {
		// Returns the number of rows deleted, which is 0 for an unknown id.
		return getWritableDatabase().delete(table, "_id=?",
				new String[] { String.valueOf(id) });
	}

	public int countAlarms() {
		return count("alarms");
	}

	public long insertAlarm(ContentValues values) {
		return insert("alarms", values);
	}

	public int updateAlarm(int id, ContentValues values) {
		return update("alarms", id, values);
	}

	public int deleteAlarm(int id) {
		return delete("alarms", id);
	}

	public int countTimes() {
		return count("times");
	}

	public long insertTime(ContentValues values) {
		return insert("times", values);
	}

	public int updateTime(int id, ContentValues values) {
		return update("times", id, values);
	}

	public int deleteTime(int id) {
		return delete("times", id);
	}

	public int countWarns() {
		return count("warns");
	}

	public long insertWarn(ContentValues values) {
		return insert("warns", values);
	}

	public int deleteWarn(int id) {
		return delete("warns", id);
	}

	public int countBirthdayWarns() {
		return count("birthday_warns");
	}

	public long insertBirthdayWarn(ContentValues values) {
		return insert("birthday_warns", values);
	}

	public int deleteBirthdayWarn(int id) {
		return delete("birthday_warns", id);
	}

	public int countPeriodWarns() {
		return count("period_warns_V4");
	}

	public long insertPeriodWarn(ContentValues values) {
		return insert("period_warns_V4", values);
	}

	public int deletePeriodWarn(int id) {
		return delete("period_warns_V4", id);
	}

	/**
	 * Adds a quiet period at the times the pickers open at: 23:00 to 7:00.
	 */
	public long insertDefaultInterupt() {
		ContentValues values = new ContentValues();
		// The values are strings to match the TEXT columns; TimeService parses them back with
		// Integer.parseInt.
		values.put("startH", "23");
		values.put("startM", "0");
		values.put("endH", "7");
		values.put("endM", "0");
		return insert("interupt", values);
	}

	public int updateInterupt(int id, ContentValues values) {
		return update("interupt", id, values);
	}

	public int deleteInterupt(int id) {
		return delete("interupt", id);
	}

	public int countDjs() {
		return count("djs");
	}

	/**
	 * Stores a countdown of tenths of a second; warnTimes holds the entries joined by ";", each
	 * "seconds#title", or "seconds" when the title is empty. Returns -1 on failure.
	 */
	public long insertDjs(long tenths, TreeSet<TimerEntry> entries, String title) {
		StringBuilder warnTimes = new StringBuilder();
		// With null entries, warnTimes is stored as an empty string.
		if (entries != null) {
			for (TimerEntry entry : entries) {
				// A separator goes before every entry except the first.
				if (warnTimes.length() > 0) {
					warnTimes.append(';');
				}
				// A TreeSet iterates in ascending seconds. For example, entries (60, "tea") and
				// (300, null) give "60#tea;300".
				warnTimes.append(entry.seconds);
				// A null or empty title stores the bare seconds, which EntryCursorAdapter then
				// shows without a label.
				if (entry.title != null && entry.title.length() > 0) {
					warnTimes.append('#').append(entry.title);
				}
			}
		}
		ContentValues values = new ContentValues();
		values.put("t", tenths);
		values.put("warnTimes", warnTimes.toString());
		values.put("title", title);
		return insert("djs", values);
	}

	public int deleteDjs(int id) {
		return delete("djs", id);
	}
}
